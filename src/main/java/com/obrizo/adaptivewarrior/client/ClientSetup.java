/*
 * Handles client-side registration and the key that asks the server for nearby warriors. init must
 * be given the mod event bus before the registration events fire. It hooks up the renderers for
 * both entities, the screen for the warrior menu, the key mapping, and the two model layer
 * definitions. The nested KeyHandler subscribes itself on the client only. Each client tick, it
 * turns presses of the shared OPEN_MENU_KEY into RequestNearby packets sent to the server.
 */
package com.obrizo.adaptivewarrior.client;

import com.obrizo.adaptivewarrior.client.gui.WarriorScreen;
import com.obrizo.adaptivewarrior.menu.ModMenus;
import com.obrizo.adaptivewarrior.network.ModNetworking;
import com.obrizo.adaptivewarrior.registry.ModEntities;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Côté client : enregistrement des renderers, des écrans et des keybinds.
 */
public final class ClientSetup {

    public static final String KEY_CATEGORY = "key.categories.adaptivewarrior";
    /**
     * The binding defaults to K and only counts while in game, not inside GUIs. The same instance
     * is registered in registerKeys and polled in KeyHandler.
     */
    public static final KeyMapping OPEN_MENU_KEY = new KeyMapping(
            "key.adaptivewarrior.open_menu",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_K,
            KEY_CATEGORY);

    private ClientSetup() {}

    public static void init(IEventBus modEventBus) {
        modEventBus.addListener(ClientSetup::registerRenderers);
        modEventBus.addListener(ClientSetup::registerScreens);
        modEventBus.addListener(ClientSetup::registerKeys);
        // Each renderer registers the layer definition its constructor later bakes, so these two
        // listeners pair with registerRenderers.
        modEventBus.addListener(WarriorRenderer::registerLayer);
        modEventBus.addListener(CrafterRenderer::registerLayer);
    }

    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.ADAPTIVE_WARRIOR.get(), WarriorRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTER.get(), CrafterRenderer::new);
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenus.WARRIOR_MENU.get(),
                (menu, inv, title) -> new WarriorScreen(menu, inv, title));
    }

    private static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(OPEN_MENU_KEY);
    }

    /** Détecte l'appui sur la touche pour ouvrir le menu. */
    @EventBusSubscriber(modid = "adaptivewarrior", value = Dist.CLIENT)
    public static final class KeyHandler {

        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Post event) {
            Minecraft mc = Minecraft.getInstance();
            // Nothing is sent while no player exists or any screen is already open.
            if (mc.player == null || mc.screen != null) return;
            // consumeClick is drained in a loop, so two presses within one tick send two requests.
            while (OPEN_MENU_KEY.consumeClick()) {
                PacketDistributor.sendToServer(new ModNetworking.RequestNearby());
            }
        }
    }
}
