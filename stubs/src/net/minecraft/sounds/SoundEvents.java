// Stand-in for Minecraft's vanilla sound events that the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}
    public static final SoundEvent PLAYER_HURT = of("entity.player.hurt");
    public static final SoundEvent PLAYER_DEATH = of("entity.player.death");
    public static final SoundEvent VILLAGER_HURT = of("entity.villager.hurt");
    public static final SoundEvent VILLAGER_DEATH = of("entity.villager.death");
    public static final SoundEvent GENERIC_EAT = of("entity.generic.eat");
    public static final SoundEvent GENERIC_HURT = of("entity.generic.hurt");
    public static final SoundEvent GENERIC_DEATH = of("entity.generic.death");

    private static SoundEvent of(String path) { return new SoundEvent(ResourceLocation.withDefaultNamespace(path)); }
}
