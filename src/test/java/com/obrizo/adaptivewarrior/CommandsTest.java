/*
 * Drives the /warrior and /crafter chat commands end to end and checks the exact text Dev receives
 * and the entity state that results. Each test boots a host in its own temporary directory, so
 * warriors, crafters and messages never carry over between tests. The run helper counts Dev's
 * messages before a command and returns only the new ones as plain strings. summonWarrior assumes
 * the last warrior in allIn's list is the one just summoned. The crafter tests advance the world
 * with host.tick to watch gathering, production, delivery and persistence.
 */
package com.obrizo.adaptivewarrior;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obrizo.adaptivewarrior.entity.AdaptiveWarriorEntity;
import com.obrizo.adaptivewarrior.entity.CrafterEntity;
import com.obrizo.adaptivewarrior.menu.WarriorMenu;
import com.obrizo.adaptivewarrior.registry.ModEntities;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {

    /**
     * JUnit injects a new empty directory for each test, which the boot below uses as the world
     * and config root.
     */
    @TempDir Path run;
    HostLauncher.Host host;
    ServerPlayer dev;

    @BeforeEach
    void boot() {
        host = HostLauncher.boot(run);
        // Dev is the host's own player, so command replies and ownership checks in these tests all
        // concern him.
        dev = host.player();
    }

    /** Runs the command and returns the lines Dev received for it. */
    private List<String> run(String command) {
        // The size before the command is where its reply begins; the subList below starts here to
        // skip earlier output.
        int seen = dev.receivedMessages.size();
        host.command(command);
        // subList is only a view of the live message list, so toList copies the stripped lines
        // before later commands append more.
        return dev.receivedMessages.subList(seen, dev.receivedMessages.size()).stream()
                .map(m -> ChatFormatting.stripFormatting(m.text().getString())).toList();
    }

    private AdaptiveWarriorEntity summonWarrior() {
        run("/warrior summon");
        List<AdaptiveWarriorEntity> all = AdaptiveWarriorEntity.allIn(host.level());
        // The newest warrior is taken to be the last entry of allIn.
        return all.get(all.size() - 1);
    }

    @Test
    void summonPutsAnOwnedWarriorInFrontOfThePlayerFacingHim() {
        // A summon puts the warrior 2.5 blocks along +Z with yaw 180, so it faces back toward Dev,
        // and it starts owned by him at full health.
        assertEquals(List.of("Adaptive Warrior summoned."), run("/warrior summon"));
        AdaptiveWarriorEntity w = AdaptiveWarriorEntity.allIn(host.level()).get(0);
        assertEquals(2.5, w.getZ(), 1e-9);
        assertEquals(0, w.getX(), 1e-9);
        assertEquals(180, w.getYRot());
        assertEquals(dev.getUUID(), w.getOwnerUuid());
        assertEquals(w.getMaxHealth(), w.getHealth());

        // The same command from the server's own command source must be refused, and the refusal
        // goes to the console rather than to a player.
        host.server().getCommands().performPrefixedCommand(host.server().createCommandSourceStack(), "/warrior summon");
        assertEquals("Players only.", host.server().consoleMessages.get(0).getString());
    }

    @Test
    void listAndStatusDescribeTheWarriors() {
        assertEquals(List.of("No Adaptive Warriors found."), run("/warrior list"));
        assertEquals(List.of("No warrior with that name was found."), run("/warrior status"));
        AdaptiveWarriorEntity w = summonWarrior();
        // A 4-point explosion hit leaves 36 of 40 health and makes EXPLOSION the feared threat in
        // the status line. In the list line, 0 0 2 matches the warrior's position, with z 2.5
        // shown as 2.
        w.hurt(host.level().damageSources().explosion(null, null), 4);
        assertEquals(List.of("=== Adaptive Warriors (1) ===", "Adaptive Warrior | Lvl 1 | 36/40\u2764 | 0 0 2"), run("/warrior list"));
        String status = "Adaptive Warrior | Lvl 1 | XP 2 | Kills 0 | Aggr 0.40 | Evade 0.31 | Range 2.5 | Feared EXPLOSION";
        assertEquals(List.of(status), run("/warrior status"));
        // Name matching ignores case and takes a quoted name that contains a space.
        assertEquals(List.of(status), run("/warrior status \"adaptive WARRIOR\""));
        assertEquals(List.of("No warrior with that name was found."), run("/warrior status Nobody"));
        // At z 20 the nameless status lookup no longer finds the warrior, so that lookup only
        // searches within some distance of the player.
        w.teleportTo(0, 0, 20);
        assertEquals(List.of("No warrior with that name was found."), run("/warrior status"));
    }

    @Test
    void killAndKillallRemoveOnlyThePlayersOwnWarriors() {
        AdaptiveWarriorEntity mine = summonWarrior();
        // preset renames the nearest warrior, which is still the only one, so `mine` becomes Tank.
        run("/warrior preset tank");
        AdaptiveWarriorEntity other = summonWarrior();
        // A random owner makes `other` belong to someone else. The third warrior is Dev's and
        // keeps the default name, which is why killall below reports 1.
        other.setOwnerUuid(UUID.randomUUID());
        summonWarrior();
        assertEquals(List.of("Removed Tank."), run("/warrior kill TANK"));
        assertTrue(mine.isRemoved());
        // A removed warrior no longer matches, so repeating the kill finds nothing.
        assertEquals(List.of("No warrior with that name was found."), run("/warrior kill Tank"));
        assertEquals(List.of("Removed 1 of your warriors."), run("/warrior killall"));
        assertEquals(List.of(other), AdaptiveWarriorEntity.allIn(host.level()));
        // Naming a warrior Dev does not own is refused and leaves it alive.
        assertEquals(List.of("That warrior belongs to another player."), run("/warrior kill \"Adaptive Warrior\""));
        assertTrue(other.isAlive());
    }

    @Test
    void tpMovesThePlayerAndRecallMovesTheWarrior() {
        AdaptiveWarriorEntity w = summonWarrior();
        w.teleportTo(5, 0, 9);
        run("/warrior tp \"Adaptive Warrior\"");
        assertEquals(List.of(5.0, 9.0), List.of(dev.getX(), dev.getZ()));
        dev.teleportTo(-3, 0, 1);
        // A long path is started so that recall can be seen to cancel it as well as teleport the
        // warrior to Dev.
        w.getNavigation().moveTo(20, 0, 20, 1);
        assertEquals(List.of("Adaptive Warrior has been recalled."), run("/warrior recall \"Adaptive Warrior\""));
        assertEquals(List.of(-3.0, 1.0), List.of(w.getX(), w.getZ()));
        assertTrue(w.getNavigation().isDone());
    }

    @Test
    void targetAndCleartargetSetTheNearestWarriorsForcedTarget() {
        assertEquals(List.of("No Adaptive Warrior nearby."), run("/warrior target Bob"));
        assertEquals(List.of("No Adaptive Warrior nearby."), run("/warrior cleartarget"));
        AdaptiveWarriorEntity w = summonWarrior();
        // The target name loses its outer spaces but keeps the inner one. No entity with that name
        // needs to exist for it to be stored.
        assertEquals(List.of("Now targeting: Iron Bob"), run("/warrior target  Iron Bob "));
        assertEquals("Iron Bob", w.getForcedTargetName());
        assertEquals(List.of("Forced target cleared."), run("/warrior cleartarget"));
        assertNull(w.getForcedTargetName());
    }

    @Test
    void presetRebuildsTheNearestWarrior() {
        AdaptiveWarriorEntity w = summonWarrior();
        // The damage is dealt first so the assertions can show that the preset restores full
        // health.
        w.hurt(host.level().damageSources().magic(), 10);
        assertEquals(List.of("Preset applied: Tank"), run("/warrior preset TaNk"));
        assertEquals("Tank", w.getDisplayNameString());
        assertEquals("Tank", w.getCustomName().getString());
        // Tank sets combat XP to 350 and clears learned magic resistance. Max health is 120 +
        // ln(351)*0.8 = 120 + 5.861*0.8, about 124.69.
        assertEquals(350, w.getMemory().getCombatXp(), 1e-9);
        assertEquals(0, w.getMemory().getResistance(com.obrizo.adaptivewarrior.ai.LearningMemory.ThreatType.MAGIC));
        assertEquals(0.85F, w.getMemory().getMaxResistance());
        assertEquals(120 + Math.log1p(350) * 0.8, w.getMaxHealth(), 1e-4);
        assertEquals(w.getMaxHealth(), w.getHealth());
        assertSame(Items.SHIELD, w.getItemBySlot(EquipmentSlot.OFFHAND).getItem());
        assertSame(Items.DIAMOND_BOOTS, w.getItemBySlot(EquipmentSlot.FEET).getItem());
        assertEquals(List.of("Unknown preset."), run("/warrior preset wizard"));
    }

    @Test
    void configOpensTheWarriorsMenuAndClaimsAnUnownedWarrior() {
        AdaptiveWarriorEntity w = summonWarrior();
        // Clearing the owner lets the config command show that it claims an unowned warrior for
        // the player who opens it.
        w.setOwnerUuid(null);
        run("/warrior config");
        assertSame(w, ((WarriorMenu) dev.containerMenu).getWarrior());
        assertEquals(dev.getUUID(), w.getOwnerUuid());
        assertEquals(List.of("No warrior with that name was found."), run("/warrior config Nobody"));
    }

    @Test
    void namesPlayersAndPresetsAreSuggested() {
        summonWarrior();
        // The preset renames the first warrior to Legend. The second summon keeps the default
        // name, so both kinds of name appear in the suggestions.
        run("/warrior preset legend");
        summonWarrior();
        host.server().addPlayer("Bob", GameType.SURVIVAL, 0, 0, 30);
        // Names with a space are suggested in quotes. status filters by prefix regardless of case.
        // target also lists online players. preset lists its five names alphabetically.
        assertEquals(List.of("\"Adaptive Warrior\"", "Legend"), host.suggest("/warrior kill "));
        assertEquals(List.of("Legend"), host.suggest("/warrior status le"));
        assertEquals(List.of("Adaptive Warrior", "Bob", "Dev", "Legend"), host.suggest("/warrior target "));
        assertEquals(List.of("assassin", "berserker", "legend", "rookie", "tank"), host.suggest("/warrior preset "));
    }

    @Test
    void crafterCommandsSummonQuestReportAndCancel() {
        // Every crafter command except summon answers the same way while no crafter exists.
        for (String c : List.of("/crafter quest minecraft:bread 5", "/crafter status", "/crafter cancel"))
            assertEquals(List.of("No Crafter nearby."), run(c));
        assertEquals(List.of("Crafter summoned."), run("/crafter summon"));
        CrafterEntity c = CrafterEntity.nearest(host.level(), dev);
        assertEquals("Crafter", c.getDisplayNameString());
        assertEquals(dev.getUUID(), c.getOwnerUuid());
        assertEquals(2.5, c.getZ(), 1e-9);
        assertEquals(List.of("The Crafter has no quest."), run("/crafter status"));
        assertEquals(List.of("Quest set: gather 5 Bread"), run("/crafter quest minecraft:bread 5"));
        assertEquals(List.of("Crafter: 0/5 Bread"), run("/crafter status"));
        // The amount must lie in 1..1024, and the parser rejects values outside that range with
        // its own error plus a context line. The bare id "bread" gets past item parsing, because
        // the error it causes is about the number.
        assertEquals(List.of("Integer must not be less than 1, found 0", "...aft:bread <--[HERE]"), run("/crafter quest minecraft:bread 0"));
        assertEquals("Integer must not be more than 1024, found 1025", run("/crafter quest bread 1025").get(0));
        assertEquals("Unknown item 'minecraft:cake'", run("/crafter quest minecraft:cake 3").get(0));
        assertEquals(List.of("Quest cancelled."), run("/crafter cancel"));
        assertTrue(!c.hasQuest());
    }

    @Test
    void theCrafterGathersProducesAndDeliversToItsOwner() {
        run("/crafter summon");
        CrafterEntity c = CrafterEntity.nearest(host.level(), dev);
        // The pile at x 3 is close to the crafter and the far stack at x 12 is not. After one
        // tick, exactly the 6 needed are taken from the pile, leaving 4, and the far stack is
        // untouched.
        ItemEntity pile = new ItemEntity(host.level(), 3, 0, 2.5, new ItemStack(Items.BREAD, 10));
        ItemEntity far = new ItemEntity(host.level(), 12, 0, 2.5, new ItemStack(Items.BREAD, 10));
        host.level().addFreshEntity(pile);
        host.level().addFreshEntity(far);
        run("/crafter quest minecraft:bread 6");
        host.tick(1);
        assertEquals(6, c.getGathered());
        assertEquals(4, pile.getItem().getCount());
        assertEquals(10, far.getItem().getCount());
        // Within 40 more ticks the quest completes, the inventory is emptied, and one stack of 6
        // bread lies within 2 blocks of Dev.
        host.tick(40);
        assertTrue(!c.hasQuest());
        assertTrue(c.getInventory().isEmpty());
        assertTrue(host.level().getEntitiesOfClass(ItemEntity.class, dev.getBoundingBox().inflate(2))
                .stream().anyMatch(i -> i.getItem().getCount() == 6 && i.getItem().is(Items.BREAD) && i.distanceTo(dev) <= 2));
    }

    @Test
    void theCrafterProducesEvery31TicksAndKeepsItemsWhenItsOwnerIsAway() {
        run("/crafter summon");
        CrafterEntity c = CrafterEntity.nearest(host.level(), dev);
        // An owner that is not online means the finished goods stay in the crafter's inventory
        // instead of being delivered.
        c.setOwnerUuid(UUID.randomUUID());
        run("/crafter quest minecraft:diamond 2");
        // With no diamonds on the ground, both are produced. The first comes on tick 1 and the
        // second on tick 32 (1 + 30 + 1), 31 ticks apart, which completes the quest.
        host.tick(1);
        assertEquals(1, c.getGathered());
        host.tick(30);
        assertEquals(1, c.getGathered());
        host.tick(1);
        assertTrue(!c.hasQuest());
        assertEquals(2, c.getInventory().getItem(0).getCount());
    }

    @Test
    void theFirstPlayerToUseAnUnownedCrafterOwnsItAndItsStateSurvivesAReload() {
        // A crafter created directly, without the summon command, has no owner.
        CrafterEntity c = ModEntities.CRAFTER.get().create(host.level());
        c.moveTo(0, 0, 3, 0, 0);
        host.level().addFreshEntity(c);
        ServerPlayer bob = host.server().addPlayer("Bob", GameType.SURVIVAL, 0, 0, 5);
        dev.interactOn(c, InteractionHand.MAIN_HAND);
        // Dev interacts first and Bob second; the crafter keeps the first claimant as owner.
        bob.interactOn(c, InteractionHand.MAIN_HAND);
        assertEquals(dev.getUUID(), c.getOwnerUuid());

        c.setDisplayNameString("Baker");
        c.assignGatherQuest(Items.BREAD, 500);
        host.tick(1);
        // Slot 4 holds something unrelated to the quest, to show that any slot is saved, not only
        // the quest slot.
        c.getInventory().setItem(4, new ItemStack(Items.DIAMOND, 3));
        // A reload makes a new instance. Name, owner, quest item, amount, progress and both slots
        // must all come back.
        host.reload();
        CrafterEntity loaded = CrafterEntity.nearest(host.level(), dev);
        assertTrue(loaded != c);
        assertEquals(List.of("Baker", dev.getUUID(), Items.BREAD, 500, 1), List.of(loaded.getDisplayNameString(),
                loaded.getOwnerUuid(), loaded.getQuestItem(), loaded.getQuestAmount(), loaded.getGathered()));
        assertEquals(List.of("1 minecraft:bread", "3 minecraft:diamond"), List.of(loaded.getInventory().getItem(0).toString(), loaded.getInventory().getItem(4).toString()));
        assertEquals(List.of("Baker: 1/500 Bread"), run("/crafter status"));
    }
}
