/*
 * Runs a server-side gather quest for a non-combat mob. assignGatherQuest sets the target item and
 * amount. Each tick then pulls matching dropped items within 8 blocks and produces one extra item
 * every 31 ticks until the target is reached. After that the mob walks to its owner, drops every
 * stack of that item beside them and resets through cancelQuest. The first player to interact
 * becomes the owner. A 27-slot SimpleContainer backs the Container methods and is saved to NBT
 * together with the quest fields.
 */
package com.obrizo.adaptivewarrior.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * A friendly, non-combat crafter villager. Unlike a warrior it does NOT fight —
 * you assign it a resource quest and it picks up matching items nearby, "produces"
 * more of that item over time, and then runs them back to its owner.
 */
public class CrafterEntity extends PathfinderMob implements Container {

    /**
     * The same size is used for the backing container and getContainerSize, and at 27 every slot
     * index fits the byte written on save.
     */
    public static final int INV_SIZE = 27;

    /**
     * The name and working flag are synced data so clients can see them; the flag is true while a
     * quest is assigned and false after cancelQuest.
     */
    private static final EntityDataAccessor<String> DATA_NAME =
            SynchedEntityData.defineId(CrafterEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Boolean> DATA_WORKING =
            SynchedEntityData.defineId(CrafterEntity.class, EntityDataSerializers.BOOLEAN);

    private final SimpleContainer inventory = new SimpleContainer(INV_SIZE);
    @Nullable private UUID ownerUuid;

    // — resource quest state
    @Nullable private Item questItem;
    /**
     * questAmount is at least 1 while a quest is active, and gathered counts picked-up and
     * produced items together.
     */
    private int questAmount = 0;
    private int gathered = 0;
    /**
     * produceTimer and delivering are not saved, so after a reload production restarts with the
     * timer at 0.
     */
    private int produceTimer = 0;
    private boolean delivering = false;

    public CrafterEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.FOLLOW_RANGE, 32.0)
                .add(Attributes.STEP_HEIGHT, 1.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_NAME, "Crafter");
        builder.define(DATA_WORKING, false);
    }

    @Override
    protected void registerGoals() {
        // No combat goals — pure gatherer. Wander/avoid water, flee danger.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new PanicGoal(this, 1.25));
        this.goalSelector.addGoal(4, new WaterAvoidingRandomStrollGoal(this, 0.7));
        this.goalSelector.addGoal(5, new LookAtPlayerGoal(this, Player.class, 8f));
        this.goalSelector.addGoal(6, new RandomLookAroundGoal(this));
    }

    // ---------------- quest API ----------------

    /** Assign "gather N of item". Counted items in world + produced over time. */
    public void assignGatherQuest(Item item, int amount) {
        this.questItem = item;
        // A requested amount of 0 or less becomes 1, so a new quest still needs one item before it
        // completes.
        this.questAmount = Math.max(1, amount);
        // Only the counter resets here; items left in the inventory from an earlier quest stay
        // there.
        this.gathered = 0;
        this.delivering = false;
        this.entityData.set(DATA_WORKING, true);
    }

    public void cancelQuest() {
        this.questItem = null;
        this.questAmount = 0;
        this.gathered = 0;
        this.delivering = false;
        this.entityData.set(DATA_WORKING, false);
    }

    public boolean hasQuest() { return questItem != null; }
    @Nullable public Item getQuestItem() { return questItem; }
    public int getQuestAmount() { return questAmount; }
    public int getGathered() { return gathered; }

    @Override
    public void tick() {
        super.tick();
        // Quest logic runs only on the server and only while a quest item is set.
        if (level().isClientSide || questItem == null) return;

        // 1) Pick up matching items lying around.
        AABB area = this.getBoundingBox().inflate(8.0);
        for (ItemEntity ie : level().getEntitiesOfClass(ItemEntity.class, area)) {
            // Once the target is reached, the remaining nearby item entities are left untouched.
            if (gathered >= questAmount) break;
            if (ie.getItem().is(questItem)) {
                // For example, with a target of 16, gathered at 12 and a lying stack of 10, take
                // is 4, gathered becomes 16 and the stack stays in the world with 6.
                int take = Math.min(ie.getItem().getCount(), questAmount - gathered);
                gathered += take;
                ie.getItem().shrink(take);
                // Only an item entity whose stack was fully consumed is removed.
                if (ie.getItem().isEmpty()) ie.discard();
                addToInventory(new ItemStack(questItem, take));
            }
        }

        // 2) Produce: every ~30 ticks add one item of the resource.
        if (gathered < questAmount && !delivering) {
            // The check reads the timer before decrementing it. The first item is produced at once
            // while the timer is 0. After the reset to 30 the timer reads 30, 29 … 0, so the next
            // item comes 31 ticks later.
            if (produceTimer-- <= 0) {
                produceTimer = 30;
                gathered++;
                addToInventory(new ItemStack(questItem, 1));
                this.swing(InteractionHand.MAIN_HAND);
            }
        }

        // 3) Quest complete → go deliver to owner.
        if (gathered >= questAmount) {
            delivering = true;
            // getPlayerByUUID only finds a player in this level. If there is no owner, or the
            // owner is not found, the quest ends at once and the items stay in the inventory.
            Player owner = ownerUuid != null ? level().getPlayerByUUID(ownerUuid) : null;
            if (owner == null) {
                complete();
                return;
            }
            double d = this.distanceToSqr(owner);
            // A squared distance of 4.0 means the crafter must be within 2 blocks to hand over.
            if (d > 4.0) {
                // The path is requested again on every tick while the crafter is out of reach.
                this.getNavigation().moveTo(owner, 1.1);
            } else {
                // Hand over the resource.
                for (int i = 0; i < inventory.getContainerSize(); i++) {
                    ItemStack s = inventory.getItem(i);
                    if (!s.isEmpty() && s.is(questItem)) {
                        // The stack is copied before the slot is cleared so the dropped item
                        // entity does not share the stack being emptied.
                        this.spawnAtLocation(s.copy());
                        inventory.setItem(i, ItemStack.EMPTY);
                    }
                }
                complete();
            }
        }
    }

    private void complete() {
        cancelQuest();
    }

    private void addToInventory(ItemStack stack) {
        // addItem returns whatever did not fit, and that remainder is dropped at the crafter's
        // position instead of being lost.
        ItemStack rest = inventory.addItem(stack);
        if (!rest.isEmpty()) this.spawnAtLocation(rest);
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // The first player to interact becomes the owner.
        if (!level().isClientSide && ownerUuid == null) ownerUuid = player.getUUID();
        return super.mobInteract(player, hand);
    }

    // ---------------- owner / identity ----------------

    @Nullable public UUID getOwnerUuid() { return ownerUuid; }
    public void setOwnerUuid(@Nullable UUID id) { this.ownerUuid = id; }
    public String getDisplayNameString() { return entityData.get(DATA_NAME); }
    /**
     * The name is stored in synced data and also applied as an always-visible custom name.
     */
    public void setDisplayNameString(String name) {
        entityData.set(DATA_NAME, name);
        this.setCustomName(Component.literal(name));
        this.setCustomNameVisible(true);
    }

    // ---------------- inventory ----------------

    public SimpleContainer getInventory() { return inventory; }
    @Override public int getContainerSize() { return INV_SIZE; }
    @Override public boolean isEmpty() { return inventory.isEmpty(); }
    @Override public ItemStack getItem(int slot) { return inventory.getItem(slot); }
    @Override public ItemStack removeItem(int slot, int amount) { return inventory.removeItem(slot, amount); }
    @Override public ItemStack removeItemNoUpdate(int slot) { return inventory.removeItemNoUpdate(slot); }
    @Override public void setItem(int slot, ItemStack stack) { inventory.setItem(slot, stack); }
    @Override public void setChanged() { inventory.setChanged(); }
    /**
     * The menu stays valid while the crafter is alive and the player is within 12 blocks, measured
     * as true distance rather than squared.
     */
    @Override public boolean stillValid(Player player) { return this.isAlive() && this.distanceTo(player) < 12; }
    @Override public void clearContent() { inventory.clearContent(); }

    // ---------------- effects ----------------

    @Override protected SoundEvent getHurtSound(DamageSource s) { return SoundEvents.VILLAGER_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.VILLAGER_DEATH; }
    @Override public boolean isPersistenceRequired() { return true; }

    // ---------------- lookup ----------------

    public static List<CrafterEntity> allIn(ServerLevel level) {
        List<CrafterEntity> out = new ArrayList<>();
        for (Entity e : level.getAllEntities()) {
            if (e instanceof CrafterEntity c && c.isAlive()) out.add(c);
        }
        return out;
    }

    @Nullable
    public static CrafterEntity nearest(ServerLevel level, Player player) {
        CrafterEntity best = null;
        double bestD = Double.MAX_VALUE;
        for (CrafterEntity c : allIn(level)) {
            double d = c.distanceToSqr(player);
            if (d < bestD) { bestD = d; best = c; }
        }
        return best;
    }

    // ---------------- persistence ----------------

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Name", getDisplayNameString());
        if (ownerUuid != null) tag.putUUID("Owner", ownerUuid);
        // The quest item is stored by its registry key string, and the quest fields are written
        // only while a quest is active.
        if (questItem != null) {
            tag.putString("QuestItem", BuiltInRegistries.ITEM.getKey(questItem).toString());
            tag.putInt("QuestAmount", questAmount);
            tag.putInt("Gathered", gathered);
        }
        ListTag inv = new ListTag();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack s = inventory.getItem(i);
            if (!s.isEmpty()) {
                CompoundTag e = new CompoundTag();
                // The slot index is stored as a byte and read back below as an unsigned value.
                e.putByte("Slot", (byte) i);
                e.put("Item", s.save(registryAccess()));
                inv.add(e);
            }
        }
        tag.put("Inv", inv);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("Name")) setDisplayNameString(tag.getString("Name"));
        if (tag.hasUUID("Owner")) ownerUuid = tag.getUUID("Owner");
        if (tag.contains("QuestItem")) {
            questItem = BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("QuestItem")));
            questAmount = tag.getInt("QuestAmount");
            gathered = tag.getInt("Gathered");
            entityData.set(DATA_WORKING, questItem != null);
        }
        // The inventory is cleared first so the loaded list replaces the current contents instead
        // of merging with them.
        inventory.clearContent();
        // Entries that are not compounds are skipped.
        ListTag inv = tag.getList("Inv", Tag.TAG_COMPOUND);
        for (int i = 0; i < inv.size(); i++) {
            CompoundTag e = inv.getCompound(i);
            // Masking with 255 undoes the sign of the saved byte, and slots beyond the container
            // size are ignored.
            int slot = e.getByte("Slot") & 255;
            if (slot < inventory.getContainerSize()) {
                // parse yields an empty Optional when an entry cannot be read, and that slot is
                // then left empty.
                ItemStack.parse(registryAccess(), e.getCompound("Item"))
                        .ifPresent(s -> inventory.setItem(slot, s));
            }
        }
    }
}
