// Stand-in for Minecraft's particle types: each is an id.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    private ParticleTypes() {}
    public static final ParticleOptions CRIT = new ParticleOptions(ResourceLocation.withDefaultNamespace("crit"));
}
