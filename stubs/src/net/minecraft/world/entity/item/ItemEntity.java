// Stand-in for Minecraft's dropped item: a stack lying in the world, falling to the ground.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private ItemStack stack = ItemStack.EMPTY;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.stack = stack;
    }

    public ItemStack getItem() { return stack; }
    @Override public Component getName() { return stack.getItem().getDescription(); }

    /**
     * Unlike vanilla, it never despawns after 6000 ticks, never merges with nearby stacks and
     * ignores block friction on the ground.
     */
    @Override public void tick() {
        super.tick();
        if (stack.isEmpty()) { discard(); return; }
        move(getDeltaMovement());
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x * 0.98, (v.y - 0.04) * 0.98, v.z * 0.98);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) { if (!stack.isEmpty()) tag.put("Item", stack.save(registryAccess())); }
    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        stack = ItemStack.parse(registryAccess(), tag.getCompound("Item")).orElse(ItemStack.EMPTY);
        if (stack.isEmpty()) discard();
    }
}
