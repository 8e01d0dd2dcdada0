// Stand-in for Minecraft's spawn placement type marker.
package net.minecraft.world.entity;

public interface SpawnPlacementType {}
