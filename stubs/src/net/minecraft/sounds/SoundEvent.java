// Stand-in for Minecraft's sound event: an id.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location) {
    @Override public String toString() { return location.toString(); }
}
