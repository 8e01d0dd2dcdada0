// Stand-in for Minecraft's player inventory: 36 slots, hotbar first.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public final Player player;

    public Inventory(Player player) {
        // Main slots only; vanilla's adds four armour slots and the offhand, 41 in all.
        super(36);
        this.player = player;
    }

    public boolean add(ItemStack stack) {
        ItemStack rest = addItem(stack);
        stack.setCount(rest.getCount());
        return rest.isEmpty();
    }

    @Override public int getMaxStackSize() { return 64; }
    @Override public boolean stillValid(Player p) { return player.isAlive(); }
    public Component getDisplayName() { return Component.translatable("container.inventory"); }
}
