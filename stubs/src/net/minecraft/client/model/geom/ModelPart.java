// Stand-in for Minecraft's baked model part: a plain holder of its mesh and texture size.
package net.minecraft.client.model.geom;

import net.minecraft.client.model.geom.builders.MeshDefinition;

public record ModelPart(MeshDefinition mesh, int textureWidth, int textureHeight) {}
