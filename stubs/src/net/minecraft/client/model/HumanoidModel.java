// Stand-in for Minecraft's humanoid model: a plain holder of its baked root.
package net.minecraft.client.model;

import java.util.List;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> {
    private final ModelPart root;

    public HumanoidModel(ModelPart root) { this.root = root; }

    /**
     * yOffset is ignored and only the part names are kept, with no cubes.
     */
    public static MeshDefinition createMesh(CubeDeformation deformation, float yOffset) {
        return new MeshDefinition(List.of("head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg"), deformation);
    }
}
