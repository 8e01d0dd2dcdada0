// Stand-in for Minecraft's particle options: the particle's id.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public record ParticleOptions(ResourceLocation id) {
    @Override public String toString() { return id.toString(); }
}
