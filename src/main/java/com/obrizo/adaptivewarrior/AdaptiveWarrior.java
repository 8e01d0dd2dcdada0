/*
 * Sets up the mod when it loads: the constructor attaches the deferred registers for entities,
 * items, creative tabs and menus to the mod event bus, then adds the mod-bus listeners that
 * register attributes, spawn placements, network payloads and creative-tab contents. Command
 * registration goes on the game bus instead, because commands are rebuilt by the server rather
 * than during mod loading. The server config spec is registered with the container, and client
 * wiring runs only on a physical client.
 */
package com.obrizo.adaptivewarrior;

import com.obrizo.adaptivewarrior.client.ClientSetup;
import com.obrizo.adaptivewarrior.command.CrafterCommands;
import com.obrizo.adaptivewarrior.command.WarriorCommands;
import com.obrizo.adaptivewarrior.config.WarriorConfig;
import com.obrizo.adaptivewarrior.menu.ModMenus;
import com.obrizo.adaptivewarrior.network.ModNetworking;
import com.obrizo.adaptivewarrior.registry.ModEntities;
import com.obrizo.adaptivewarrior.registry.ModItems;
import com.mojang.logging.LogUtils;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.slf4j.Logger;

/**
 * Mod entry point: registration, event wiring, client setup hookup.
 */
@Mod(AdaptiveWarrior.MODID)
public final class AdaptiveWarrior {

    public static final String MODID = "adaptivewarrior";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * NeoForge passes the mod's own event bus and container into this constructor, so every
     * registration here must happen before loading moves past construction.
     */
    public AdaptiveWarrior(final IEventBus modEventBus, final ModContainer modContainer) {
        // Registries
        ModEntities.REGISTER.register(modEventBus);
        ModItems.REGISTER.register(modEventBus);
        ModItems.TABS.register(modEventBus);
        ModMenus.REGISTER.register(modEventBus);

        // Mod-bus listeners
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(ModEntities::onRegisterAttributes);
        modEventBus.addListener(ModEntities::onRegisterSpawnPlacements);
        modEventBus.addListener(ModNetworking::register);
        modEventBus.addListener(ModItems::buildCreativeTab);

        // Game-bus listeners
        NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);

        // Config
        modContainer.registerConfig(ModConfig.Type.SERVER, WarriorConfig.SPEC);

        // Client-only setup
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // Reached only on the client, so client-only classes referenced by ClientSetup are not
            // loaded on a dedicated server.
            ClientSetup.init(modEventBus);
        }

        LOGGER.info("[AdaptiveWarrior] Loaded.");
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("[AdaptiveWarrior] Common setup complete.");
    }

    /**
     * Runs on each RegisterCommandsEvent; only CrafterCommands also gets the build context from
     * the event.
     */
    private void onRegisterCommands(final RegisterCommandsEvent event) {
        WarriorCommands.register(event.getDispatcher());
        CrafterCommands.register(event.getDispatcher(), event.getBuildContext());
    }
}
