// Stand-in for Minecraft's spawn placement types.
package net.minecraft.world.entity;

public final class SpawnPlacementTypes {
    private SpawnPlacementTypes() {}
    public static final SpawnPlacementType ON_GROUND = new SpawnPlacementType() {};
}
