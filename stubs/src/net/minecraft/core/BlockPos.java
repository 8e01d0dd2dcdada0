// Stand-in for Minecraft's integer block position.
package net.minecraft.core;

import net.minecraft.util.Mth;

public record BlockPos(int getX, int getY, int getZ) {
    public static BlockPos containing(double x, double y, double z) { return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z)); }
    /**
     * The game prints BlockPos{x=…, y=…, z=…} instead.
     */
    @Override public String toString() { return getX + " " + getY + " " + getZ; }
}
