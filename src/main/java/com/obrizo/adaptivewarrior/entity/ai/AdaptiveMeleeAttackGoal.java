/*
 * Drives the warrior's melee pursuit while it has a live target. Each tick it faces the target,
 * re-paths toward it at a speed scaled by aggression, sometimes leaps, arms a crit while falling,
 * and strikes once inside reach. Three separate tick counters pace re-pathing, leaps and hits.
 * Aggression and the enraged state both raise the speed and shorten the time between hits.
 */
package com.obrizo.adaptivewarrior.entity.ai;

import com.obrizo.adaptivewarrior.entity.AdaptiveWarriorEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

public class AdaptiveMeleeAttackGoal extends Goal {
    private final AdaptiveWarriorEntity warrior;
    /**
     * Ticks until the next hit may land. start resets it, so a fresh engagement can strike at
     * once.
     */
    private int attackCooldown = 0;
    private int repathCooldown = 0;
    /**
     * start does not reset this, so a leap cooldown carries over from one engagement to the next.
     */
    private int jumpCooldown = 0;

    public AdaptiveMeleeAttackGoal(AdaptiveWarriorEntity warrior) {
        this.warrior = warrior;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = this.warrior.getTarget();
        return target != null && target.isAlive();
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = this.warrior.getTarget();
        return target != null && target.isAlive();
    }

    @Override
    public void start() {
        this.attackCooldown = 0;
        this.repathCooldown = 0;
        this.warrior.setAggressive(true);
    }

    @Override
    public void stop() {
        this.warrior.setAggressive(false);
        this.warrior.getNavigation().stop();
        // Clears any armed crit so it does not outlast the engagement.
        this.warrior.setCritReady(false);
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        LivingEntity target = this.warrior.getTarget();
        if (target == null) {
            return;
        }

        this.warrior.getLookControl().setLookAt(target, 30.0F, 30.0F);
        double distSqr = this.warrior.distanceToSqr(target.getX(), target.getY(), target.getZ());
        double reachSqr = this.getAttackReachSqr(target);

        // The counter is decremented after the check, so after firing and being set to 5 the next
        // re-path comes 6 ticks later. Speed example: aggression 0.5 while enraged gives 1.20 +
        // 0.20 + 0.20 = 1.60.
        if (this.repathCooldown-- <= 0) {
            this.repathCooldown = 5;
            double speed = 1.20D + this.warrior.getMemory().getAggression() * 0.4D + (this.warrior.isEnraged() ? 0.20D : 0.0D);
            this.warrior.getNavigation().moveTo(target, speed);
        }

        if (this.jumpCooldown > 0) {
            this.jumpCooldown--;
        }

        boolean wantsJump = false;
        if (this.warrior.onGround() && this.jumpCooldown == 0) {
            // Climb leap: the target is more than 0.6 above and within 3 blocks (9 squared). The
            // other branch is a 1-in-8 gap-closing leap when the target is outside reach but
            // within 4 blocks.
            if (target.getY() > this.warrior.getY() + 0.6D && distSqr < 9.0D) {
                wantsJump = true;
            }
            else if (distSqr > reachSqr && distSqr < 16.0D && this.warrior.getRandom().nextInt(8) == 0) {
                wantsJump = true;
            }
        }
        if (wantsJump) {
            this.doLeap(target);
            this.jumpCooldown = 18;
        }

        // Crit is armed while falling out of water
        this.warrior.setCritReady(!this.warrior.onGround() && this.warrior.getDeltaMovement().y < -0.02D && !this.warrior.isInWater());

        if (this.attackCooldown > 0) {
            this.attackCooldown--;
        }

        // attackCooldown was already decremented this tick, so while the target stays in reach,
        // hits land exactly adjustedAttackInterval ticks apart.
        if (distSqr <= reachSqr && this.attackCooldown <= 0) {
            this.attackCooldown = this.adjustedAttackInterval();
            this.warrior.doHurtTarget(target);
        }
    }

    private void doLeap(LivingEntity target) {
        Vec3 dir = new Vec3(target.getX() - this.warrior.getX(), 0.0D, target.getZ() - this.warrior.getZ());
        // A near-zero horizontal offset, with the target straight above or below, is left
        // unnormalized so no zero-length vector is normalized. The leap then goes almost straight
        // up.
        if (dir.lengthSqr() > 1.0E-4D) {
            dir = dir.normalize().scale(0.45D);
        }
        double up = target.getY() > this.warrior.getY() + 0.6D ? 0.52D : 0.42D;
        this.warrior.setDeltaMovement(dir.x, up, dir.z);
        this.warrior.hasImpulse = true;
    }

    private int adjustedAttackInterval() {
        int base = 20;
        int fast = (int)(this.warrior.getMemory().getAggression() * 6.0F) + (this.warrior.isEnraged() ? 4 : 0);
        // Example: aggression 0.5 gives (int)3.0 = 3, plus 4 when enraged, so 20 - 7 = 13 ticks.
        // The result never drops below 8.
        return Math.max(8, base - fast);
    }

    private double getAttackReachSqr(LivingEntity target) {
        double w = this.warrior.getBbWidth() * 2.0F;
        // Squared reach is the square of twice the warrior's width plus the target's unsquared
        // width. Widths of 0.6 and 0.6 give 1.44 + 0.6 = 2.04, about 1.43 blocks.
        return w * w + target.getBbWidth();
    }
}
