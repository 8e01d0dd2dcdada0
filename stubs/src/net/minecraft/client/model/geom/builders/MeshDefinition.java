// Stand-in for Minecraft's mesh definition: the named parts of a model.
package net.minecraft.client.model.geom.builders;

import java.util.List;

public record MeshDefinition(List<String> parts, CubeDeformation deformation) {}
