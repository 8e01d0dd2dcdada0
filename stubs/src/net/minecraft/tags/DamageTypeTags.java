// Stand-in for Minecraft's damage-type tags that the mod reads; members are set on each DamageType.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    private DamageTypeTags() {}
    public static final TagKey<DamageType> IS_EXPLOSION = of("is_explosion");
    public static final TagKey<DamageType> IS_FIRE = of("is_fire");
    public static final TagKey<DamageType> IS_FALL = of("is_fall");
    public static final TagKey<DamageType> IS_PROJECTILE = of("is_projectile");
    public static final TagKey<DamageType> BYPASSES_ARMOR = of("bypasses_armor");
    public static final TagKey<DamageType> WITCH_RESISTANT_TO = of("witch_resistant_to");

    private static TagKey<DamageType> of(String path) { return new TagKey<>(ResourceLocation.withDefaultNamespace(path)); }
}
