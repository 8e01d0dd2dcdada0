// Stand-in for Minecraft's registry access, handed to item-stack saving; the stand-in's registries are global.
package net.minecraft.core;

public interface RegistryAccess {
    RegistryAccess GLOBAL = new RegistryAccess() {};
}
