/*
 * Exercises the warrior's targeting and movement goals by placing players and zombies at set
 * distances along Z from the warrior and ticking the world. Each test boots fresh and summons one
 * warrior owned by Dev. The player, zombie and put helpers measure from the warrior's current
 * position, so distances stay meaningful while it moves. Settings changes and behaviour-mode
 * changes are sent as ApplySettings and BrainAction payloads, followed by host.clientTick.
 * tickUntil fails the test if its condition is not met within its tick budget.
 */
package com.obrizo.adaptivewarrior;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obrizo.adaptivewarrior.entity.AdaptiveWarriorEntity;
import com.obrizo.adaptivewarrior.menu.WarriorSettings;
import com.obrizo.adaptivewarrior.network.ModNetworking;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WarriorGoalsTest {

    @TempDir Path run;
    HostLauncher.Host host;
    ServerPlayer dev;
    DamageSources src;
    AdaptiveWarriorEntity w;

    @BeforeEach
    void summon() {
        host = HostLauncher.boot(run);
        dev = host.player();
        src = host.level().damageSources();
        w = summonWarrior();
    }

    @Test
    void choosesTheNearestZombieOrSurvivalPlayerButNotItsOwnerCreativeSpectatorOrNonEnemy() {
        // The crafter, creative Bob at 1 and spectator Cy at 2 are all closer than the zombie at
        // 12, yet none may be chosen. Once the zombie dies, the target moves on to Sam, 20 blocks
        // the other way.
        host.command("/crafter summon");
        player("Bob", GameType.CREATIVE, 1);
        player("Cy", GameType.SPECTATOR, 2);
        Zombie zombie = zombie(12);
        ServerPlayer sam = player("Sam", GameType.SURVIVAL, -20);
        tickUntil(200, () -> w.getTarget() == zombie);
        zombie.hurt(src.generic(), 100);
        tickUntil(200, () -> w.getTarget() == sam);
    }

    @Test
    void theAttackTogglesDecideWhichZombiesPlayersAndOwnerAreValid() {
        List<LivingEntity> all = List.of(zombie(3), player("Sam", GameType.SURVIVAL, 3), dev,
                player("Bob", GameType.CREATIVE, 3), player("Cy", GameType.SPECTATOR, 3), w);
        // With default toggles only the zombie and survival Sam are valid. Enabling attack-owner
        // adds Dev. With players and mobs both off, nothing is valid, so attacking the owner also
        // depends on the players toggle.
        assertEquals(List.of(true, true, false, false, false, false), all.stream().map(w::isValidTarget).toList());
        apply(true, true, true, true);
        assertEquals(List.of(true, true, true, false, false, false), all.stream().map(w::isValidTarget).toList());
        apply(false, false, true, true);
        assertEquals(List.of(false, false, false, false, false, false), all.stream().map(w::isValidTarget).toList());
    }

    @Test
    void retaliatesOnlyAgainstAValidAttackerAndAlertsTheOtherWarriors() {
        AdaptiveWarriorEntity other = summonWarrior();
        // A few ticks let both warriors settle their goals before the hits.
        host.tick(5);
        // A hit from the owner is not answered, and it alerts neither warrior.
        w.hurt(src.playerAttack(dev), 1);
        host.tick(10);
        assertNull(w.getTarget());
        assertNull(other.getTarget());
        ServerPlayer sam = player("Sam", GameType.SURVIVAL, 30);
        // Sam, 30 blocks away, becomes the target of the hit warrior and also of the other warrior
        // within 2 ticks.
        w.hurt(src.playerAttack(sam), 1);
        host.tick(2);
        assertSame(sam, w.getTarget());
        assertSame(sam, other.getTarget());
    }

    @Test
    void relentlessTakesBackALostTargetWithinFollowRangeChasesItEightBeyondAndDropsItDead() {
        ServerPlayer sam = player("Sam", GameType.SURVIVAL, 20);
        tickUntil(200, () -> w.getTarget() == sam);
        host.tick(2);
        List<Boolean> kept = new ArrayList<>();
        // Sam's distances are 60, 45, 53, 59 and 45. At 60 and 59 the target is lost, at 45 it is
        // taken back, and at 53 it is still held by the extended chase.
        for (double d : new double[] {60, 45, 53, 59, 45}) {
            put(sam, d);
            host.tick(2);
            kept.add(w.getTarget() == sam);
        }
        assertEquals(List.of(false, true, true, false, true), kept);
        sam.hurt(src.generic(), 100);
        host.tick(2);
        assertNull(w.getTarget());
    }

    @Test
    void aForcedTargetIsTheNearestOfThatNameWithinReachAndIsKeptUntilCleared() {
        Zombie near = zombie(3);
        // Grim is 70 blocks away and named in a different case, yet it is chosen over the unnamed
        // zombie at 3.
        Zombie grim = zombie(-70);
        grim.setCustomName(Component.literal("Grim"));
        host.command("/warrior target gRIM");
        host.tick(2);
        assertSame(grim, w.getTarget());
        // Being hit by another mob does not displace a forced target.
        w.hurt(src.mobAttack(near), 1);
        put(grim, -60);
        host.tick(2);
        assertSame(grim, w.getTarget());
        Zombie next = zombie(-80);
        next.setCustomName(Component.literal("Grim"));
        // When Grim dies, the next-nearest zombie with the same name, at -80, becomes the target.
        grim.hurt(src.generic(), 100);
        host.tick(2);
        assertSame(next, w.getTarget());
        // Dev is moved onto the warrior so that cleartarget's nearest-warrior search reaches it.
        // After that, `next` is no longer held at 60.
        dev.teleportTo(w.getX(), 0, w.getZ());
        host.command("/warrior cleartarget");
        put(next, -60);
        host.tick(2);
        assertNotSame(next, w.getTarget());
    }

    @Test
    void meleeChasesAtItsSpeedAndHitsAtItsIntervalBothFasterWhenEnraged() {
        ServerPlayer sam = player("Sam", GameType.SURVIVAL, 10);
        tickUntil(200, () -> w.getTarget() == sam);
        float aggression = w.getMemory().getAggression();
        put(sam, 10);
        host.tick(7);
        // The chase speed is (1.2 + aggression*0.4) times the movement attribute, for example 1.36
        // times at aggression 0.4. When enraged the base becomes 1.4, giving 1.56 times.
        assertEquals((1.2 + aggression * 0.4) * w.getAttributeValue(Attributes.MOVEMENT_SPEED), w.getSpeed(), 1e-5);
        // A hit of 70% of max health enrages the warrior, which also shortens the swing gap from
        // 18 to 14 ticks.
        w.hurt(src.magic(), w.getMaxHealth() * 0.7F);
        put(sam, 10);
        host.tick(7);
        assertEquals((1.4 + aggression * 0.4) * w.getAttributeValue(Attributes.MOVEMENT_SPEED), w.getSpeed(), 1e-5);
        assertEquals(List.of(14, 14, 14), hitGaps(sam));
        w.setEnraged(false);
        assertEquals(List.of(18, 18, 18), hitGaps(sam));
    }

    @Test
    void itLeapsAtATargetJustOutOfReachOrAboveItIsCritReadyWhileFallingAndStoppingClearsTheCrit() {
        ServerPlayer sam = player("Sam", GameType.SURVIVAL, 1);
        tickUntil(200, () -> w.getTarget() == sam);
        // Sam is kept 2.5 ahead, just out of reach, until the warrior leaves the ground.
        tickUntil(60, () -> {
            put(sam, 2.5);
            return w.getY() > 0;
        });
        host.tick(20);
        double x = w.getX(), z = w.getZ();
        // A target 1.4 above the warrior makes it jump past 0.4 within one tick.
        sam.teleportTo(x, 1.4, z);
        host.tick(1);
        assertTrue(w.getY() > 0.4);
        // Sam is pinned overhead and healed each tick. The crit flag must turn on while the
        // warrior is high and falling.
        tickUntil(20, () -> {
            sam.teleportTo(x, 1.4, z);
            sam.setHealth(20);
            return w.isCritReady();
        });
        assertTrue(w.getY() > 0.5 && w.getDeltaMovement().y < 0);
        // Killing the target while the warrior is still airborne must clear the crit flag.
        sam.hurt(src.generic(), 100);
        host.tick(2);
        assertFalse(w.onGround());
        assertFalse(w.isCritReady());
    }

    @Test
    void anEvasiveWarriorCirclesItsTargetByItsPreferredRangeAndChangesSideNowAndThen() {
        ServerPlayer sam = player("Sam", GameType.SURVIVAL, 4);
        tickUntil(200, () -> w.getTarget() == sam);
        put(sam, 4);
        host.tick(2);
        // Before the preset the warrior does not strafe at all.
        assertEquals(0, w.xxa);
        host.command("/warrior preset assassin");
        float range = w.getMemory().getPreferredRange();
        List<Float> forward = new ArrayList<>();
        for (double d : new double[] {range + 2, range, range - 1}) {
            for (int i = 0; i < 3; i++) {
                put(sam, d);
                host.tick(1);
            }
            forward.add(w.zza);
        }
        // After the assassin preset, the warrior moves forward at 0.5 when 2 blocks beyond its
        // preferred range, holds at 0 at that range, and backs off at -0.4 when 1 block inside it.
        // Its strafe has magnitude 0.45.
        assertEquals(List.of(0.5F, 0F, -0.4F), forward);
        assertEquals(0.45F, Math.abs(w.xxa), 1e-6);
        List<Integer> runs = new ArrayList<>(List.of(0));
        float side = w.xxa;
        for (int t = 0; t < 300; t++) {
            put(sam, range);
            host.tick(1);
            if (w.xxa != side) runs.add(0);
            side = w.xxa;
            runs.set(runs.size() - 1, runs.get(runs.size() - 1) + 1);
        }
        // runs counts ticks spent on each strafe side. The first and last runs are cut off by the
        // window, so only the inner runs must last at least 21 ticks, and there must be at least
        // three side changes.
        assertTrue(runs.size() >= 4 && runs.subList(1, runs.size() - 1).stream().allMatch(r -> r >= 21), runs.toString());
    }

    @Test
    void behaviourModesStopWanderingFollowTheOwnerFetchItFromAfarAndWanderAgain() {
        // After the first cycle the warrior stays put for 300 ticks. After the second it walks to
        // within about 2.45 blocks of Dev, since the check is squared distance 6. Dev then jumps
        // 30 blocks away and must be reached within 24 ticks.
        cycleBehaviour();
        Vec3 still = w.position();
        host.tick(300);
        assertEquals(0, w.distanceToSqr(still));
        cycleBehaviour();
        dev.teleportTo(10, 0, 0);
        tickUntil(200, () -> w.distanceToSqr(dev) <= 6);
        dev.teleportTo(40, 0, 0);
        tickUntil(24, () -> w.distanceTo(dev) < 1.5);
        cycleBehaviour();
        Vec3 fetched = w.position();
        host.tick(300);
        // The third cycle makes the warrior wander again, moving more than one block in 300 ticks.
        assertTrue(w.distanceToSqr(fetched) > 1);
    }

    @Test
    void withDefendOwnerOnWhoeverValidHurtsTheOwnerBecomesItsTargetAndWithItOffNot() {
        ServerPlayer sam = player("Sam", GameType.SURVIVAL, 30);
        ServerPlayer bob = player("Bob", GameType.CREATIVE, 2);
        tickUntil(200, () -> w.getTarget() == sam);
        Zombie zombie = zombie(-8);
        // With defend-owner off, a zombie hurting Dev leaves Sam as the target. With it on,
        // creative Bob is ignored because he is not a valid target, but the zombie is taken within
        // 2 ticks.
        apply(true, true, false, false);
        dev.hurt(src.mobAttack(zombie), 1);
        host.tick(10);
        assertSame(sam, w.getTarget());
        apply(true, true, true, false);
        dev.hurt(src.playerAttack(bob), 1);
        host.tick(10);
        assertSame(sam, w.getTarget());
        dev.hurt(src.mobAttack(zombie), 1);
        host.tick(2);
        assertSame(zombie, w.getTarget());
    }

    private AdaptiveWarriorEntity summonWarrior() {
        host.command("/warrior summon");
        List<AdaptiveWarriorEntity> all = AdaptiveWarriorEntity.allIn(host.level());
        return all.get(all.size() - 1);
    }

    private ServerPlayer player(String name, GameType mode, double ahead) {
        return host.server().addPlayer(name, mode, w.getX(), 0, w.getZ() + ahead);
    }

    private Zombie zombie(double ahead) {
        Zombie zombie = EntityType.ZOMBIE.create(host.level());
        zombie.moveTo(w.getX(), 0, w.getZ() + ahead, 0, 0);
        host.level().addFreshEntity(zombie);
        return zombie;
    }

    private void put(LivingEntity e, double ahead) {
        // The target is placed at the warrior's own height, so it follows a leaping warrior
        // upward.
        e.teleportTo(w.getX(), w.getY(), w.getZ() + ahead);
    }

    private void tickUntil(int ticks, BooleanSupplier done) {
        // The loop stops as soon as the condition holds. The assertion after it fails if the
        // budget ran out first.
        for (int i = 0; i < ticks && !done.getAsBoolean(); i++) host.tick(1);
        assertTrue(done.getAsBoolean());
    }

    private List<Integer> hitGaps(ServerPlayer target) {
        List<Integer> hits = new ArrayList<>();
        // A hit shows up as health below 20. Healing back to 20 after each tick keeps every hit
        // separate. The three gaps lie between four consecutive hits.
        for (int t = 0; hits.size() < 4; t++) {
            host.tick(1);
            if (target.getHealth() < 20) hits.add(t);
            target.setHealth(20);
        }
        return List.of(hits.get(1) - hits.get(0), hits.get(2) - hits.get(1), hits.get(3) - hits.get(2));
    }

    private void apply(boolean players, boolean mobs, boolean defendOwner, boolean attackOwner) {
        WarriorSettings d = WarriorSettings.DEFAULT;
        // Dev is moved onto the warrior before the payload, keeping him within menu range of it.
        dev.teleportTo(w.getX(), 0, w.getZ());
        // Every other value is copied from DEFAULT; only the players, mobs, defend-owner and
        // attack-owner toggles change.
        PacketDistributor.sendToServer(new ModNetworking.ApplySettings(w.getId(), new WarriorSettings(d.displayName(),
                d.maxHealth(), d.speed(), d.attackDamage(), d.armor(), d.knockbackResist(), d.aggression(), d.learningRate(),
                d.maxResistance(), true, players, mobs, defendOwner, false, true, attackOwner, "", false, false, false)));
        host.clientTick();
    }

    private void cycleBehaviour() {
        // The action is sent as its enum ordinal, so reordering Action would change what this
        // payload does.
        PacketDistributor.sendToServer(new ModNetworking.BrainAction(w.getId(), ModNetworking.Action.CYCLE_BEHAVIOR.ordinal()));
        host.clientTick();
    }
}
