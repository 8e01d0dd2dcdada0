package com.obrizo.adaptivewarrior.menu;

import com.obrizo.adaptivewarrior.config.WarriorConfig;
import com.obrizo.adaptivewarrior.entity.AdaptiveWarriorEntity;

import javax.annotation.Nullable;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Unified, inventory-style container for the Adaptive Warrior: his equipment slots on the
 * left, his 27-slot backpack beside them, and the player's inventory + hotbar below the
 * backpack, so the player can freely drag / swap / shift-move items between themself and the
 * warrior, just like a chest.
 *
 * Layout (slot positions):
 *   eq:        x=8,  y=18..132  (6 equipment slots)
 *   backpack:  x=44, y=18..54   (3 rows × 9)
 *   inv:       x=44, y=154..190 (3 rows × 9)
 *   hotbar:    x=44, y=212
 */
public class WarriorMenu extends AbstractContainerMenu {

    // Visible equipment slots (fixed indices into `equipment`).
    public static final int EQ_MAINHAND = 0;
    public static final int EQ_OFFHAND  = 1;
    public static final int EQ_HEAD     = 2;
    public static final int EQ_CHEST    = 3;
    public static final int EQ_LEGS     = 4;
    public static final int EQ_FEET     = 5;

    private final Player player;
    @Nullable private final AdaptiveWarriorEntity warrior;
    private final int warriorId;
    private final Container equipment; // visible equipment (6 slots)
    private final Container backpack;  // warrior backpack (27 slots)

    /** Server-side constructor (entity already resolved). */
    public WarriorMenu(int containerId, Inventory playerInv, @Nullable AdaptiveWarriorEntity warrior) {
        super(ModMenus.WARRIOR_MENU.get(), containerId);
        this.player = playerInv.player;
        this.warrior = warrior;
        // -1 marks a menu with no warrior. stillValid then always returns false.
        this.warriorId = warrior != null ? warrior.getId() : -1;
        // Placeholder containers keep the sizes at 6 and 27, so slot indices stay the same on both
        // sides even without an entity.
        this.equipment = warrior != null ? new EquipmentAdapter(warrior) : new SimpleContainer(6);
        this.backpack  = warrior != null ? warrior.getInventory() : new SimpleContainer(AdaptiveWarriorEntity.INV_SIZE);
        layout(playerInv);
    }

    /** Client-side constructor (reads the warrior id the server wrote into the open data). */
    public WarriorMenu(int containerId, Inventory playerInv, RegistryFriendlyByteBuf extra) {
        super(ModMenus.WARRIOR_MENU.get(), containerId);
        this.player = playerInv.player;
        // Reads the single VarInt written at open time. If the entity is not loaded on this
        // client, the warrior is null and the empty placeholders are shown.
        int id = extra.readVarInt();
        Entity e = playerInv.player.level().getEntity(id);
        this.warrior = e instanceof AdaptiveWarriorEntity w ? w : null;
        this.warriorId = id;
        this.equipment = warrior != null ? new EquipmentAdapter(warrior) : new SimpleContainer(6);
        this.backpack  = warrior != null ? warrior.getInventory() : new SimpleContainer(AdaptiveWarriorEntity.INV_SIZE);
        layout(playerInv);
    }

    /**
     * The order of addSlot calls fixes the menu indices: 0..5 equipment, 6..32 backpack, 33..59
     * player inventory, 60..68 hotbar. quickMoveStack hard-codes these bounds.
     */
    private void layout(Inventory playerInv) {
        // ---- Equipment slots (left panel, single column) ----
        addSlot(new EquipSlot(equipment, EQ_MAINHAND,  8,  18, null));
        addSlot(new EquipSlot(equipment, EQ_OFFHAND,   8,  40, null));
        addSlot(new EquipSlot(equipment, EQ_HEAD,      8,  66, EquipmentSlot.HEAD));
        addSlot(new EquipSlot(equipment, EQ_CHEST,     8,  88, EquipmentSlot.CHEST));
        addSlot(new EquipSlot(equipment, EQ_LEGS,      8, 110, EquipmentSlot.LEGS));
        addSlot(new EquipSlot(equipment, EQ_FEET,      8, 132, EquipmentSlot.FEET));

        // ---- Warrior backpack ----
        int bx = 44, by = 18;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(backpack, col + row * 9, bx + col * 18, by + row * 18));
            }
        }

        // ---- Player inventory (3×9) ----
        int py = 154;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9..35 are the main rows, so row 1, col 0 maps to 18.
                addSlot(new Slot(playerInv, col + row * 9 + 9, 44 + col * 18, py + row * 18));
            }
        }
        // ---- Player hotbar ----
        for (int col = 0; col < 9; col++) {
            // Hotbar indices are 0..8. py + 58 = 212 leaves a gap below the last inventory row,
            // which ends at 190.
            addSlot(new Slot(playerInv, col, 44 + col * 18, py + 58));
        }
    }

    @Nullable
    public AdaptiveWarriorEntity getWarrior() { return warrior; }

    public int getWarriorId() { return warriorId; }

    // ----- shift-click (quick move) -----

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot == null || !slot.hasItem()) return result;

        ItemStack stack = slot.getItem();
        result = stack.copy();

        // These bounds must match the slot order in layout().
        int eqEnd       = 6;        // eq: 0..5
        int backpackEnd = 33;       // backpack: 6..32
        int playerEnd   = this.slots.size();

        // Covers both the equipment and backpack slots.
        if (index < backpackEnd) {
            // Warrior slot -> player inventory and hotbar, filled from the end.
            if (!this.moveItemStackTo(stack, backpackEnd, playerEnd, true)) {
                return ItemStack.EMPTY;
            }
        } else {
            // Player slot -> warrior backpack first, otherwise equipment.
            if (!this.moveItemStackTo(stack, eqEnd, backpackEnd, false)) {
                // Fallback into equipment. Armour skips the hand slots; EquipSlot.mayPlace sends it
                // only to its matching slot and caps it at one item.
                boolean armour = player.getEquipmentSlotForItem(stack).getType() == EquipmentSlot.Type.HUMANOID_ARMOR;
                if (!this.moveItemStackTo(stack, armour ? EQ_HEAD : EQ_MAINHAND, eqEnd, false)) return ItemStack.EMPTY;
            }
        }

        // moveItemStackTo shrinks the stack in place. Anything left over stays in the source slot.
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return result;
    }

    @Override
    public boolean stillValid(Player player) {
        // The config's menuRange is measured in blocks between entity positions. A null warrior
        // closes the menu.
        return warrior != null && warrior.isAlive() && warrior.distanceTo(player) < WarriorConfig.MENU_RANGE.get();
    }

    // ----- custom slot: enforce equipment validity -----

    private final class EquipSlot extends Slot {
        @Nullable private final EquipmentSlot armorType;
        EquipSlot(Container c, int index, int x, int y, @Nullable EquipmentSlot armorType) {
            super(c, index, x, y);
            this.armorType = armorType;
        }
        @Override
        public boolean mayPlace(ItemStack stack) {
            if (stack.isEmpty()) return true;
            // Hand slots accept anything.
            if (armorType == null) return true; // hand slots accept anything
            // Validity follows the viewing player's item-to-slot mapping, not the warrior's.
            return WarriorMenu.this.player.getEquipmentSlotForItem(stack) == armorType;
        }
        @Override
        public int getMaxStackSize() { return armorType != null ? 1 : 64; }
    }

    // ----- Container view of the warrior's equipment slots -----

    /** Live view of the warrior's EquipmentSlots as a 6-slot Container (fixed index map). */
    private static final class EquipmentAdapter implements Container {
        private final AdaptiveWarriorEntity w;
        EquipmentAdapter(AdaptiveWarriorEntity w) { this.w = w; }

        /**
         * Every index other than 0..4 maps to FEET, including out-of-range ones.
         */
        private EquipmentSlot map(int i) {
            return switch (i) {
                case EQ_MAINHAND -> EquipmentSlot.MAINHAND;
                case EQ_OFFHAND  -> EquipmentSlot.OFFHAND;
                case EQ_HEAD     -> EquipmentSlot.HEAD;
                case EQ_CHEST    -> EquipmentSlot.CHEST;
                case EQ_LEGS     -> EquipmentSlot.LEGS;
                default          -> EquipmentSlot.FEET;
            };
        }
        @Override public int getContainerSize() { return 6; }
        @Override public boolean isEmpty() {
            for (int i = 0; i < 6; i++) if (!getItem(i).isEmpty()) return false;
            return true;
        }
        /**
         * Returns the entity's own stack. Callers that mutate it change the entity directly.
         */
        @Override public ItemStack getItem(int slot) { return w.getItemBySlot(map(slot)); }
        @Override public ItemStack removeItem(int slot, int amount) {
            ItemStack cur = getItem(slot);
            if (cur.isEmpty()) return ItemStack.EMPTY;
            // split shrinks cur in place. For example, with 10 items and amount 4, it returns 4
            // and writes 6 back.
            ItemStack split = cur.split(amount);
            setItem(slot, cur.isEmpty() ? ItemStack.EMPTY : cur);
            return split;
        }
        @Override public ItemStack removeItemNoUpdate(int slot) {
            // The copy is taken before clearing, so the returned stack is independent of the
            // entity's slot.
            ItemStack cur = getItem(slot).copy();
            setItem(slot, ItemStack.EMPTY);
            return cur;
        }
        @Override public void setItem(int slot, ItemStack stack) { w.setItemSlot(map(slot), stack); }
        /**
         * No-op, because setItem already writes through to the entity.
         */
        @Override public void setChanged() { /* writes go straight to the entity */ }
        @Override public boolean stillValid(Player player) { return w.isAlive() && w.distanceTo(player) < 12.0; }
        @Override public void clearContent() { for (int i = 0; i < 6; i++) setItem(i, ItemStack.EMPTY); }
    }
}
