// Stand-in for Minecraft's spawn reasons.
package net.minecraft.world.entity;

public enum MobSpawnType { NATURAL, SPAWNER, SPAWN_EGG, COMMAND }
