// Stand-in for Minecraft's attribute: an id, a default and its bounds.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.util.Mth;

public record Attribute(String id, double defaultValue, double min, double max) {
    public double sanitizeValue(double v) { return Mth.clamp(v, min, max); }
}
