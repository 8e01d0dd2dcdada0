// Stand-in for Minecraft's data components that the mod reads.
package net.minecraft.core.component;

import net.minecraft.world.food.FoodProperties;

public final class DataComponents {
    private DataComponents() {}
    public static final DataComponentType<FoodProperties> FOOD = new DataComponentType<>("minecraft:food");
}
