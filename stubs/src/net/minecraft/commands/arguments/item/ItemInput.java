// Stand-in for Minecraft's parsed item argument.
package net.minecraft.commands.arguments.item;

import net.minecraft.world.item.Item;

public record ItemInput(Item getItem) {}
