// Stand-in for Minecraft's item: stack size, durability and components, named by its registry id.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;

public class Item {
    final Map<DataComponentType<?>, Object> components;
    final int maxStackSize;
    final int maxDamage;

    public Item(Properties properties) {
        this.components = properties.components;
        this.maxDamage = properties.durability;
        this.maxStackSize = properties.durability > 0 ? 1 : properties.stacksTo;
    }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        // Unlike Minecraft, which turns each '/' in the registry path into '.', this stub puts the
        // path into the key as it is.
        return "item." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }
    @Override public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }

    public static class Properties {
        final Map<DataComponentType<?>, Object> components = new HashMap<>();
        int stacksTo = 64;
        int durability;

        public Properties stacksTo(int n) { stacksTo = n; return this; }
        public Properties durability(int n) { durability = n; return this; }
        public Properties food(FoodProperties food) { components.put(DataComponents.FOOD, food); return this; }
    }
}
