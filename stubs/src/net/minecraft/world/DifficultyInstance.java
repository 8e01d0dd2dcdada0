// Stand-in for Minecraft's local difficulty; the stand-in's world is always at normal difficulty.
package net.minecraft.world;

public class DifficultyInstance {}
