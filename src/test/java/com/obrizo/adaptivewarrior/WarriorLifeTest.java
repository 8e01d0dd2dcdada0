/*
 * Covers the warrior's life outside targeting: learned resistance, threat classification,
 * experience and level, rage, crits and fire, gear wear, hunger and regeneration, equipping from
 * the backpack, death drops, saving and loading, and the server config defaults. Each test boots
 * fresh and summons one warrior at the default 40 health and 6 damage. Many expected values are
 * written as the formula they follow, so a changed coefficient shows up in a single assertion.
 * host.tick(10) between hits moves past the damage immunity window, so each hit counts.
 */
package com.obrizo.adaptivewarrior;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obrizo.adaptivewarrior.ai.LearningMemory.ThreatType;
import com.obrizo.adaptivewarrior.entity.AdaptiveWarriorEntity;
import com.obrizo.adaptivewarrior.menu.WarriorMenu;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.neoforged.fml.loading.HostLauncher;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WarriorLifeTest {

    @TempDir Path run;
    HostLauncher.Host host;
    DamageSources sources;
    AdaptiveWarriorEntity w;

    @BeforeEach
    void summon() {
        host = HostLauncher.boot(run);
        sources = host.level().damageSources();
        host.command("/warrior summon");
        w = AdaptiveWarriorEntity.allIn(host.level()).get(0);
    }

    private String lastMessage() {
        var msgs = host.player().receivedMessages;
        return ChatFormatting.stripFormatting(msgs.get(msgs.size() - 1).text().getString());
    }

    @Test
    void eachHitTeachesResistanceToItsKindAndIsReducedByIt() {
        // A 10-point magic hit teaches 0.018 resistance before the damage applies. Health ends at
        // 40 - 10*0.982 = 30.18, and the hit gives 5.1 XP.
        w.hurt(sources.magic(), 10);
        float r = w.getMemory().getResistance(ThreatType.MAGIC);
        assertEquals(0.018F, r, 1e-6);
        assertEquals(40 - 10 * (1 - r), w.getHealth(), 1e-4);
        assertEquals(5.1, w.getMemory().getCombatXp(), 1e-6);
        w.hurt(sources.explosion(null, null), 12);
        host.command("/warrior status");
        assertTrue(lastMessage().contains("Feared EXPLOSION"), lastMessage());
    }

    @Test
    void threatsAreSortedByTagsThenByWhoDealtTheHit() {
        Zombie zombie = EntityType.ZOMBIE.create(host.level());
        // Tags decide first: explosion, fire, fall and projectile. A source with no attacker, such
        // as starvation, counts as MAGIC. A mob striking directly is MELEE_PHYSICAL. A hit whose
        // direct entity is an item, even with a mob as cause, is OTHER.
        Map<DamageSource, ThreatType> cases = Map.of(
                sources.explosion(null, null), ThreatType.EXPLOSION, sources.onFire(), ThreatType.FIRE,
                sources.fall(), ThreatType.FALL, sources.arrow(null, zombie), ThreatType.PROJECTILE,
                sources.starve(), ThreatType.MAGIC, sources.mobAttack(zombie), ThreatType.MELEE_PHYSICAL,
                new DamageSource(sources.mobAttack(zombie).type(), new ItemEntity(host.level(), 0, 0, 0, ItemStack.EMPTY), zombie), ThreatType.OTHER);
        cases.forEach((source, type) -> {
            float before = w.getMemory().getResistance(type);
            w.hurt(source, 0.5F);
            // Map order is unspecified, but each assertion compares only its own type before and
            // after its hit.
            assertTrue(w.getMemory().getResistance(type) > before, type.name());
        });
    }

    @Test
    void learningSlowsNearItsCeilingAndDistanceShapesAggressionEvasionAndRange() {
        w.hurt(sources.magic(), 1);
        float first = w.getMemory().getResistance(ThreatType.MAGIC);
        host.tick(10);
        w.hurt(sources.magic(), 1);
        // Two equal magic hits are compared; the second gain must be smaller than the first.
        assertTrue(w.getMemory().getResistance(ThreatType.MAGIC) - first < first);

        float evasion = w.getMemory().getEvasionBias();
        host.tick(10);
        w.hurt(sources.playerAttack(host.player()), 1);
        // A hit from Dev at close range raises evasion by 0.012. A hit from Dev at z -10, 12.5
        // blocks away, moves aggression to 0.415 and preferred range to 2.44.
        assertEquals(evasion + 0.012F, w.getMemory().getEvasionBias(), 1e-6);
        host.player().teleportTo(0, 0, -10);
        host.tick(10);
        w.hurt(sources.playerAttack(host.player()), 1);
        assertEquals(0.415F, w.getMemory().getAggression(), 1e-6);
        assertEquals(2.44F, w.getMemory().getPreferredRange(), 1e-6);

        w.getMemory().setLearningRate(1);
        w.getMemory().setMaxResistance(0.1F);
        for (int i = 0; i < 5; i++) {
            host.tick(10);
            w.hurt(sources.fall(), 1);
        }
        // With learning rate 1 and a ceiling of 0.1, five fall hits reach the ceiling exactly
        // without passing it.
        assertEquals(0.1F, w.getMemory().getResistance(ThreatType.FALL), 1e-6);
    }

    @Test
    void experienceRaisesLevelAndStatsAndAKillCountsOnceAndHeals() {
        w.getMemory().injectExperience(100);
        w.hurt(sources.generic(), 0.5F);
        host.tick(1);
        double lnXp = Math.log1p(w.getMemory().getCombatXp());
        // Level = 1 + floor(ln(1+xp)*1.2). With XP just over 100, ln is about 4.62, times 1.2 is
        // about 5.5, floored to 5, giving level 6 as the list shows. Health and damage grow by 0.8
        // and 0.6 times the same log.
        assertEquals(1 + (int) (lnXp * 1.2), w.getWarriorLevel());
        assertEquals(40 + lnXp * 0.8, w.getMaxHealth(), 1e-4);
        assertEquals(6 + lnXp * 0.6, w.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-4);
        host.command("/warrior list");
        assertTrue(lastMessage().contains("Lvl 6"), lastMessage());

        Zombie zombie = EntityType.ZOMBIE.create(host.level());
        zombie.moveTo(w.getX(), 0, w.getZ() + 1, 0, 0);
        host.level().addFreshEntity(zombie);
        zombie.setHealth(1);
        w.setHealth(30);
        double xp = w.getMemory().getCombatXp();
        w.doHurtTarget(zombie);
        assertFalse(zombie.isAlive());
        assertEquals(1, w.getMemory().getKillsAvenged());
        // A kill counts once and adds 25 plus a quarter of attack damage in XP. The heal raises
        // health from 30 to 34.
        assertEquals(xp + 25 + w.getAttributeValue(Attributes.ATTACK_DAMAGE) * 0.25, w.getMemory().getCombatXp(), 1e-4);
        assertEquals(34, w.getHealth(), 1e-4);
    }

    @Test
    void aHeavyHitEnragesItUntil200TicksPassWithoutATarget() {
        // A 21-point hit on 40 health enrages the warrior. Rage adds 3 damage and 0.04 speed on
        // top of the level values, lasts through 200 ticks without a target, and ends on tick 201.
        w.hurt(sources.generic(), 21);
        assertTrue(w.isEnraged());
        host.tick(1);
        double lnXp = Math.log1p(w.getMemory().getCombatXp());
        assertEquals(6 + lnXp * 0.6 + 3, w.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-4);
        assertEquals(0.3 + lnXp * 0.003 + 0.04, w.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-4);
        host.tick(199);
        assertTrue(w.isEnraged());
        host.tick(1);
        assertFalse(w.isEnraged());

        w.setHealth(w.getMaxHealth());
        w.hurt(sources.generic(), 1);
        // At full health a 1-point hit does not enrage.
        assertFalse(w.isEnraged());
    }

    @Test
    void fallingHitsCritFieryHitsBurnAndGearWears() {
        ServerPlayer bob = host.server().addPlayer("Bob", GameType.SURVIVAL, 0, 0, 4);
        w.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        w.setCritReady(true);
        w.setFieryAttacks(true);
        w.doHurtTarget(bob);
        // Bob starts at 20 and must end at 11, with 6 from the attack plus 3 from the crit. The
        // fiery hit sets 100 fire ticks, the sword loses 1 durability, and the crit is used up.
        assertEquals(20 - 6 - 3, bob.getHealth(), 1e-4);
        assertTrue(host.level().effects.stream().anyMatch(e -> e.startsWith("particle minecraft:crit")));
        assertEquals(100, bob.getRemainingFireTicks());
        assertEquals(1, w.getMainHandItem().getDamageValue());
        assertFalse(w.isCritReady());

        ItemStack helmet = new ItemStack(Items.DIAMOND_HELMET);
        w.setItemSlot(EquipmentSlot.HEAD, helmet);
        w.hurt(sources.generic(), 10);
        double xp = w.getMemory().getCombatXp();
        // A hit inside the immunity window returns false and gives no wear and no XP. The earlier
        // 10-point hit cost the helmet 2 durability, and a later 1-point hit costs it 1.
        assertFalse(w.hurt(sources.generic(), 1)); // inside the immunity window
        assertEquals(2, helmet.getDamageValue());
        assertEquals(xp, w.getMemory().getCombatXp());
        host.tick(10);
        w.hurt(sources.generic(), 1);
        assertEquals(3, helmet.getDamageValue());
        w.setGearWears(false);
        host.tick(10);
        w.hurt(sources.generic(), 10);
        // With gear wear off, even a 10-point hit leaves the helmet's durability unchanged.
        assertEquals(3, helmet.getDamageValue());

        host.tick(10);
        w.setInvulnerableToOwner(true);
        float health = w.getHealth();
        // With invulnerable-to-owner set, Dev's attack returns false and health is unchanged.
        assertFalse(w.hurt(sources.playerAttack(host.player()), 5));
        assertEquals(health, w.getHealth());
    }

    @Test
    void itEatsHealsStarvesRegeneratesGlowsAndEquipsFromItsBackpack() {
        w.setBehaviorMode(1);
        w.setHunger(14);
        w.getInventory().setItem(2, new ItemStack(Items.BREAD, 2));
        // One bread takes hunger from 14 to 19. It comes from backpack slot 2 and plays the eat
        // sound at the warrior.
        host.tick(1);
        assertEquals(19, w.getHunger());
        assertEquals(1, w.getInventory().getItem(2).getCount());
        assertTrue(host.level().effects.contains("sound minecraft:entity.generic.eat at " + w.blockPosition()));

        w.setHunger(20);
        w.setHealth(30);
        // At full hunger, 80 ticks heal 1 point. At zero hunger with no food, 80 ticks cost 1
        // point, reduced by magic resistance because starvation counts as MAGIC. At 2 health,
        // starvation does no further damage.
        host.tick(80);
        assertEquals(31, w.getHealth(), 1e-4);
        w.setHunger(0);
        w.getInventory().clearContent();
        host.tick(80);
        assertEquals(31 - (1 - w.getMemory().getResistance(ThreatType.MAGIC)), w.getHealth(), 1e-4);
        w.setHealth(2);
        host.tick(80);
        assertEquals(2, w.getHealth(), 1e-4);

        w.setHunger(16);
        w.setRegenerates(true);
        w.setGlowToggle(true);
        host.tick(20);
        // With regeneration on, 1 point returns in 20 ticks even at hunger 16, and the glow toggle
        // makes the warrior glow.
        assertEquals(3, w.getHealth(), 1e-4);
        assertTrue(w.isCurrentlyGlowing());

        w.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.STONE_SWORD));
        w.getInventory().setItem(5, new ItemStack(Items.DIAMOND_SWORD));
        w.getInventory().setItem(6, new ItemStack(Items.NETHERITE_AXE));
        w.getInventory().setItem(7, new ItemStack(Items.IRON_HELMET));
        // Within 41 ticks the diamond sword replaces the stone sword, which goes back into slot 5.
        // The iron helmet moves from slot 7 onto the empty head.
        host.tick(41);
        assertSame(Items.DIAMOND_SWORD, w.getMainHandItem().getItem());
        assertSame(Items.STONE_SWORD, w.getInventory().getItem(5).getItem());
        assertSame(Items.IRON_HELMET, w.getItemBySlot(EquipmentSlot.HEAD).getItem());
        assertTrue(w.getInventory().getItem(7).isEmpty());

        w.setHunger(20);
        w.setTarget(host.server().addPlayer("Bob", GameType.CREATIVE, 0, 0, 4));
        // Having a target drains hunger over 1001 ticks.
        host.tick(1001);
        assertTrue(w.getHunger() < 20);
    }

    @Test
    void onDeathTheBackpackAndEveryPieceDropOnce() {
        w.getInventory().setItem(0, new ItemStack(Items.BREAD, 3));
        w.getInventory().setItem(9, new ItemStack(Items.DIAMOND));
        w.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        w.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        w.setGearWears(false);
        // The second lethal hit must not drop anything a second time. 25 ticks let the death
        // finish and the entity be removed.
        w.hurt(sources.generic(), 1000);
        w.hurt(sources.generic(), 1000);
        host.tick(25);
        assertTrue(w.isRemoved());
        List<String> drops = host.level().getEntitiesOfClass(ItemEntity.class, w.getBoundingBox().inflate(5)).stream()
                .map(i -> i.getItem().toString()).sorted().toList();
        assertEquals(List.of("1 minecraft:diamond", "1 minecraft:iron_helmet", "1 minecraft:iron_sword", "3 minecraft:bread"), drops);
    }

    @Test
    void everySavedFieldSurvivesAReloadAndAbsentKeysLoadAsReadSays() {
        // Menu values and every toggle are set away from their defaults, so the reload comparison
        // covers real values.
        w.configureFromMenu(50, 0.35, 8, 5, 0.4F, 0.7F, false, false, false, false, 0.3F, 0.6F, "Iron Bob");
        w.setInvulnerableToOwner(true);
        w.setAttackOwner(true);
        w.setFieryAttacks(true);
        w.setRegenerates(true);
        w.setGlowToggle(true);
        w.setGearWears(false);
        w.setBehaviorMode(2);
        w.setHunger(7.5F);
        w.setForcedTargetName("Zed");
        w.getInventory().setItem(26, new ItemStack(Items.BREAD, 4));
        w.hurt(sources.magic(), 5);
        host.tick(1);
        // The tick first lets derived stats settle. The whole saved tag is then compared as text
        // after the reload.
        CompoundTag before = w.saveWithoutId(new CompoundTag());

        host.reload();
        AdaptiveWarriorEntity loaded = AdaptiveWarriorEntity.allIn(host.level()).get(0);
        assertFalse(loaded == w);
        assertEquals(before.toString(), loaded.saveWithoutId(new CompoundTag()).toString());
        assertEquals("Iron Bob", loaded.getDisplayNameString());
        assertEquals(w.getWarriorLevel(), loaded.getWarriorLevel());
        assertEquals(w.getMaxHealth(), loaded.getMaxHealth(), 1e-4);
        assertEquals(w.getInventory().getItem(26).getCount(), loaded.getInventory().getItem(26).getCount());

        // An entity made from only its id shows what absent keys load as: toggles off, gear wear
        // on, hunger 20, mode 0, no forced target.
        CompoundTag bare = new CompoundTag();
        bare.putString("id", "adaptivewarrior:adaptive_warrior");
        AdaptiveWarriorEntity fresh = (AdaptiveWarriorEntity) EntityType.create(bare, host.level()).orElseThrow();
        assertFalse(fresh.isDefendOwner() || fresh.canAttackPlayers() || fresh.canAttackMobs() || fresh.isRelentless());
        assertTrue(fresh.isGearWears());
        assertEquals(20, fresh.getHunger());
        assertEquals(0, fresh.getBehaviorMode());
        assertNull(fresh.getForcedTargetName());
    }

    @Test
    void theEditedServerConfigSetsNewWarriorsTargetsAndTheMenuRange() throws Exception {
        Path file = run.resolve("serverconfig/adaptivewarrior-server.toml");
        Files.writeString(file, Files.readString(file).replace("defaultHealth = 40.0", "defaultHealth = 55.0")
                .replace("defaultDamage = 6.0", "defaultDamage = 9.0").replace("defaultLearningRate = 0.15", "defaultLearningRate = 0.3")
                .replace("maxResistance = 0.75", "maxResistance = 0.0").replace("allowAttackPlayers = true", "allowAttackPlayers = false")
                .replace("menuRange = 12.0", "menuRange = 5.0"));
        // The file already exists from the first boot. Calling summon again boots anew in the same
        // directory, so the edited values apply to the new warrior.
        summon();
        assertEquals(55, w.getMaxHealth(), 1e-4);
        assertEquals(55, w.getHealth(), 1e-4);
        assertEquals(9, w.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-4);
        assertEquals(0.3F, w.getMemory().getLearningRate(), 1e-6);
        assertEquals(0, w.getMemory().getMaxResistance());
        w.hurt(sources.magic(), 1);
        // With a resistance ceiling of 0 nothing is learned, so a 1-point magic hit costs a full
        // point.
        assertEquals(54, w.getHealth(), 1e-4);
        assertFalse(w.isValidTarget(host.server().addPlayer("Bob", GameType.SURVIVAL, 0, 0, 6)));

        w.setBehaviorMode(1);
        host.command("/warrior config");
        assertTrue(host.player().containerMenu instanceof WarriorMenu);
        // Dev at z -3 is 5.5 blocks from the warrior at z 2.5, beyond the edited menu range of 5.
        // After one tick the open menu is closed back to the inventory.
        host.player().teleportTo(0, 0, -3);
        host.tick(1);
        assertSame(host.player().inventoryMenu, host.player().containerMenu);
    }

}
