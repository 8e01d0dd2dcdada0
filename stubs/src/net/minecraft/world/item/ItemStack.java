// Stand-in for Minecraft's item stack: an item, a count and its damage.
package net.minecraft.world.item;

import java.util.Optional;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private int damage;

    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    public boolean isEmpty() { return this == EMPTY || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item other) { return getItem() == other; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int n) { if (this != EMPTY) count = n; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { grow(-n); }
    public int getMaxStackSize() { return item.maxStackSize; }
    public boolean isStackable() { return getMaxStackSize() > 1 && !isDamageableItem(); }

    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() { return copyWithCount(getCount()); }
    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack s = new ItemStack(item, n);
        s.damage = damage;
        return s;
    }

    /**
     * Compares only the item and the damage, whereas Minecraft compares every component.
     */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) { return a.getItem() == b.getItem() && a.damage == b.damage; }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return (T) getItem().components.get(type); }
    public boolean has(DataComponentType<?> type) { return get(type) != null; }

    public boolean isDamageableItem() { return !isEmpty() && item.maxDamage > 0; }
    public int getMaxDamage() { return item.maxDamage; }
    public int getDamageValue() { return damage; }
    public void setDamageValue(int d) { damage = Math.max(0, d); }

    /** Wears the stack by the amount; at its maximum damage it breaks (one item is used up). */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        // The entity and slot are ignored, so creative players are not spared and no enchantment
        // lowers the wear, unlike Minecraft.
        if (!isDamageableItem() || amount <= 0) return;
        setDamageValue(damage + amount);
        if (damage >= getMaxDamage()) {
            shrink(1);
            damage = 0;
        }
    }

    /**
     * An empty stack is saved too, whereas Minecraft throws on it.
     */
    public Tag save(RegistryAccess registries) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        if (damage > 0) {
            CompoundTag components = new CompoundTag();
            components.putInt("minecraft:damage", damage);
            tag.put("components", components);
        }
        return tag;
    }

    public static Optional<ItemStack> parse(RegistryAccess registries, Tag tag) {
        if (!(tag instanceof CompoundTag c)) return Optional.empty();
        ResourceLocation id = ResourceLocation.tryParse(c.getString("id"));
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) return Optional.empty();
        // A missing count reads as 0, which makes an empty stack, whereas Minecraft's codec
        // defaults it to 1.
        ItemStack s = new ItemStack(BuiltInRegistries.ITEM.get(id), c.getInt("count"));
        s.damage = c.getCompound("components").getInt("minecraft:damage");
        return Optional.of(s);
    }

    @Override public String toString() {
        return isEmpty() ? "empty" : count + " " + item + (damage > 0 ? " (damage " + damage + "/" + getMaxDamage() + ")" : "");
    }
}
