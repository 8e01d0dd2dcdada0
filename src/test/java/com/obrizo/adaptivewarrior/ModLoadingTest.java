/*
 * Checks that a single boot registers everything the mod uses. That covers entity types and their
 * default attributes, spawn eggs in the mod's creative tab, the menu, the mod's six network
 * payloads in a fixed order, both command trees, renderers, the menu screen and the key mapping. A
 * second test samples the natural spawn rule thousands of times with a fixed seed and bounds how
 * often it passes. A third checks that the server config file is written with its defaults and
 * comments, and that an edit to the file is read by the next boot in the same directory.
 */
package com.obrizo.adaptivewarrior;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obrizo.adaptivewarrior.client.ClientSetup;
import com.obrizo.adaptivewarrior.client.CrafterRenderer;
import com.obrizo.adaptivewarrior.client.WarriorRenderer;
import com.obrizo.adaptivewarrior.config.WarriorConfig;
import com.obrizo.adaptivewarrior.entity.AdaptiveWarriorEntity;
import com.obrizo.adaptivewarrior.entity.CrafterEntity;
import com.obrizo.adaptivewarrior.menu.ModMenus;
import com.obrizo.adaptivewarrior.registry.ModEntities;
import com.obrizo.adaptivewarrior.registry.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModLoadingTest {

    @TempDir Path run;

    @Test
    void theModLoadsItsEntitiesItemsMenuPayloadsCommandsAndClientParts() {
        HostLauncher.Host host = HostLauncher.boot(run);

        assertEquals(ModEntities.ADAPTIVE_WARRIOR.get(), BuiltInRegistries.ENTITY_TYPE.get(id("adaptive_warrior")));
        assertEquals(ModEntities.CRAFTER.get(), BuiltInRegistries.ENTITY_TYPE.get(id("crafter")));
        // Comparing the attribute base maps shows that the registered default attributes are
        // exactly what createAttributes builds.
        assertEquals(AdaptiveWarriorEntity.createAttributes().build().bases(), DefaultAttributes.getSupplier(ModEntities.ADAPTIVE_WARRIOR.get()).bases());
        assertEquals(CrafterEntity.createAttributes().build().bases(), DefaultAttributes.getSupplier(ModEntities.CRAFTER.get()).bases());

        SpawnEggItem warriorEgg = (SpawnEggItem) BuiltInRegistries.ITEM.get(id("adaptive_warrior_spawn_egg"));
        SpawnEggItem crafterEgg = (SpawnEggItem) BuiltInRegistries.ITEM.get(id("crafter_spawn_egg"));
        assertEquals(ModEntities.ADAPTIVE_WARRIOR.get(), warriorEgg.getType(new ItemStack(warriorEgg)));
        assertEquals(ModEntities.CRAFTER.get(), crafterEgg.getType(new ItemStack(crafterEgg)));
        // The tab must list exactly the two eggs, warrior first.
        assertEquals(List.of(warriorEgg, crafterEgg), BuiltInRegistries.CREATIVE_MODE_TAB.get(id("main"))
                .getDisplayItems().stream().map(ItemStack::getItem).toList());

        assertEquals(ModMenus.WARRIOR_MENU.get(), BuiltInRegistries.MENU.get(id("warrior_menu")));
        // The ids are compared as an ordered list, so the expected order is the order in which
        // PAYLOADS yields the mod's keys.
        assertEquals(List.of("request_nearby", "nearby_list", "open_specific", "apply_settings", "brain_action", "apply_preset"),
                PayloadRegistrar.PAYLOADS.keySet().stream().filter(k -> k.getNamespace().equals("adaptivewarrior")).map(ResourceLocation::getPath).toList());
        var root = host.server().getCommands().getDispatcher().getRoot();
        // One subcommand per root is checked for presence, which shows that both command trees
        // were built.
        assertTrue(root.getChild("warrior").getChild("preset") != null && root.getChild("crafter").getChild("quest") != null);

        assertInstanceOf(WarriorRenderer.class, HostLauncher.RENDERERS.get(ModEntities.ADAPTIVE_WARRIOR.get()));
        assertInstanceOf(CrafterRenderer.class, HostLauncher.RENDERERS.get(ModEntities.CRAFTER.get()));
        assertTrue(MenuScreens.hasScreen(ModMenus.WARRIOR_MENU.get()));
        assertTrue(host.client().keyMappings.contains(ClientSetup.OPEN_MENU_KEY));
        assertEquals(75, ClientSetup.OPEN_MENU_KEY.getKeyCode());
    }

    @Test
    void naturalWarriorSpawnsPassOneTimeInFortyAndOtherSpawnsAlways() {
        HostLauncher.Host host = HostLauncher.boot(run);
        // A fixed seed makes the pass count repeatable from run to run.
        RandomSource random = RandomSource.create(7);
        int passed = 0;
        for (int i = 0; i < 8000; i++) {
            if (SpawnPlacements.checkSpawnRules(ModEntities.ADAPTIVE_WARRIOR.get(), host.level(), MobSpawnType.NATURAL, BlockPos.containing(0, 0, 0), random)) passed++;
        }
        // One pass in forty over 8000 tries averages 200. The window 150..250 allows for sampling
        // spread around that.
        assertTrue(passed > 150 && passed < 250, "passed " + passed + " of 8000");
        // Command, spawn-egg and spawner spawns must pass on every one of 100 tries each.
        for (MobSpawnType reason : List.of(MobSpawnType.COMMAND, MobSpawnType.SPAWN_EGG, MobSpawnType.SPAWNER)) {
            for (int i = 0; i < 100; i++) {
                assertTrue(SpawnPlacements.checkSpawnRules(ModEntities.ADAPTIVE_WARRIOR.get(), host.level(), reason, BlockPos.containing(0, 0, 0), random));
            }
        }
    }

    @Test
    void theServerConfigIsWrittenWithItsDefaultsAndAnEditIsReadBack() throws Exception {
        HostLauncher.boot(run);
        Path file = run.resolve("serverconfig/adaptivewarrior-server.toml");
        String toml = Files.readString(file);
        assertTrue(toml.contains("[defaults]"));
        for (String line : List.of("defaultHealth = 40.0", "defaultDamage = 6.0", "defaultLearningRate = 0.15",
                "maxResistance = 0.75", "allowAttackPlayers = true", "menuRange = 12.0", "#Default max health for newly summoned warriors")) {
            assertTrue(toml.contains(line), line);
        }

        // Only the health value is changed in place; the second boot in the same directory must
        // read 77 from the file.
        Files.writeString(file, toml.replace("defaultHealth = 40.0", "defaultHealth = 77.0"));
        HostLauncher.boot(run);
        assertEquals(77.0, WarriorConfig.DEFAULT_HEALTH.get());
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("adaptivewarrior", path);
    }
}
