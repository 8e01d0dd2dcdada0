// Stand-in for Minecraft's registry-aware byte buffer (the stand-in's registries are global).
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {}
