/*
 * Registers two spawn egg items and one creative tab in the "adaptivewarrior" namespace. Both
 * REGISTER and TABS must be attached to the mod event bus. Each egg holds an entity supplier
 * rather than a resolved type, so it can be constructed without waiting for entity registration.
 * The tab reads the egg suppliers only inside lambdas, so the items are looked up when the tab is
 * built or displayed, after item registration.
 */
package com.obrizo.adaptivewarrior.registry;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    public static final DeferredRegister.Items REGISTER =
            DeferredRegister.createItems("adaptivewarrior");

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "adaptivewarrior");

    /**
     * The two hex values are the egg's base colour and its spot colour, in that order.
     */
    public static final Supplier<Item> WARRIOR_SPAWN_EGG =
            REGISTER.register(
                    "adaptive_warrior_spawn_egg",
                    () ->
                            new DeferredSpawnEggItem(
                                    ModEntities.ADAPTIVE_WARRIOR,
                                    0x3A3A55,
                                    0xCC2222,
                                    new Item.Properties()));

    public static final Supplier<Item> CRAFTER_SPAWN_EGG =
            REGISTER.register(
                    "crafter_spawn_egg",
                    () ->
                            new DeferredSpawnEggItem(
                                    ModEntities.CRAFTER,
                                    0x8A6B3A,
                                    0x40C040,
                                    new Item.Properties()));

    /**
     * The title is a translation key that a language file resolves, and the icon shows a default
     * stack of the warrior egg.
     */
    public static final Supplier<CreativeModeTab> TAB =
            TABS.register(
                    "main",
                    () ->
                            CreativeModeTab.builder()
                                    .title(Component.translatable("itemGroup.adaptivewarrior"))
                                    .icon(() -> WARRIOR_SPAWN_EGG.get().getDefaultInstance())
                                    .displayItems(
                                            (parameters, output) -> {
                                                // The order of these accept calls sets the order in
                                                // which the eggs appear in the tab.
                                                output.accept(WARRIOR_SPAWN_EGG.get());
                                                output.accept(CRAFTER_SPAWN_EGG.get());
                                            })
                                    .build());

    private ModItems() {}

    public static void buildCreativeTab(BuildCreativeModeTabContentsEvent event) {
    }
}
