// Stand-in for Minecraft's command build context (the registries argument types look items up in).
package net.minecraft.commands;

public interface CommandBuildContext {}
