/*
 * Draws the adaptive warrior on the client as a plain humanoid model with one texture shared by
 * every warrior. registerLayer puts the mesh definition under LAYER during layer registration, and
 * the constructor bakes the model from that same location. So registration has to happen before
 * any renderer is built.
 */
package com.obrizo.adaptivewarrior.client;

import com.obrizo.adaptivewarrior.entity.AdaptiveWarriorEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public class WarriorRenderer extends HumanoidMobRenderer<AdaptiveWarriorEntity, HumanoidModel<AdaptiveWarriorEntity>> {

    /**
     * Must match the layer registered in registerLayer, which bakeLayer looks up in the
     * constructor.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
            ResourceLocation.fromNamespaceAndPath("adaptivewarrior", "adaptive_warrior"), "main");

    /**
     * getTextureLocation returns this for every warrior and ignores the entity, so warriors never
     * differ in look by state.
     */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("adaptivewarrior", "textures/entity/adaptive_warrior.png");

    public WarriorRenderer(EntityRendererProvider.Context ctx) {
        // 0.5F is the shadow radius.
        super(ctx, new HumanoidModel<>(ctx.bakeLayer(LAYER)), 0.5F);
    }

    @Override
    public ResourceLocation getTextureLocation(AdaptiveWarriorEntity entity) {
        return TEXTURE;
    }

    /**
     * The definition is handed over as a supplier, so the mesh is created when the event's
     * consumer asks for it, not during this call.
     */
    public static void registerLayer(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Plain humanoid mesh with no inflation on a 64x64 texture.
        event.registerLayerDefinition(LAYER,
                () -> LayerDefinition.create(HumanoidModel.createMesh(new CubeDeformation(0), 0), 64, 64));
    }
}
