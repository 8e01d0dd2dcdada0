/*
 * Makes an evasive warrior circle its target near its preferred range, while its evasion bias
 * exceeds 0.45. Because it holds no flags, it runs alongside the melee goal. Every tick it cancels
 * that goal's path and feeds forward and sideways input to the move control. Distance from the
 * target sets the forward input. A randomly chosen side, re-rolled on a timer, sets the sideways
 * input.
 */
package com.obrizo.adaptivewarrior.entity.ai;

import com.obrizo.adaptivewarrior.entity.AdaptiveWarriorEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public class AdaptiveStrafeGoal extends Goal {
    private final AdaptiveWarriorEntity warrior;
    private int strafeTimer = 0;
    private boolean strafeRight = true;

    public AdaptiveStrafeGoal(AdaptiveWarriorEntity warrior) {
        this.warrior = warrior;
        // No flags: the melee goal (priority 1) holds MOVE and LOOK while there is a target, so a
        // goal claiming them here could never start. This one runs beside it and steers instead.
        this.setFlags(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = this.warrior.getTarget();
        if (target == null || !target.isAlive()) return false;
        if (this.warrior.getMemory().getEvasionBias() <= 0.45F) return false;
        double d = this.warrior.distanceTo(target);
        // The goal starts within preferred range + 3 but continues up to + 4, so it does not
        // flicker on and off at the boundary.
        return d <= this.warrior.getMemory().getPreferredRange() + 3.0D;
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = this.warrior.getTarget();
        if (target == null || !target.isAlive()) return false;
        double d = this.warrior.distanceTo(target);
        return this.warrior.getMemory().getEvasionBias() > 0.45F && d <= this.warrior.getMemory().getPreferredRange() + 4.0D;
    }

    @Override
    public void start() {
        this.strafeTimer = 0;
        this.warrior.getNavigation().stop();
    }

    @Override
    public void stop() {
        this.strafeTimer = 0;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        LivingEntity target = this.warrior.getTarget();
        if (target == null) return;

        this.warrior.getLookControl().setLookAt(target, 30.0F, 30.0F);
        double dist = this.warrior.distanceTo(target);
        float preferred = this.warrior.getMemory().getPreferredRange();

        float forward;
        // Example with preferred range 3: approach beyond 4 blocks, back off under 2.2, and hold
        // position in between.
        if (dist > preferred + 1.0D) {
            forward = 0.5F;
        } else if (dist < preferred - 0.8D) {
            forward = -0.4F;
        } else {
            forward = 0.0F;
        }

        // Each side is held for 21 to 45 ticks. The base is 20, nextInt(25) adds 0 to 24, and the
        // check fires on the tick the counter reads zero.
        if (this.strafeTimer-- <= 0) {
            this.strafeRight = this.warrior.getRandom().nextBoolean();
            this.strafeTimer = 20 + this.warrior.getRandom().nextInt(25);
        }

        // Sideways strength grows with evasion bias: a bias of 0.8 gives 0.4.
        float strafeStrength = 0.5F * this.warrior.getMemory().getEvasionBias();
        float strafe = this.strafeRight ? strafeStrength : -strafeStrength;

        // The melee goal re-paths every 6 ticks; stopping the path each tick keeps the strafe input.
        this.warrior.getNavigation().stop();
        this.warrior.setSpeed((float)this.warrior.getAttributeValue(Attributes.MOVEMENT_SPEED));
        this.warrior.getMoveControl().strafe(forward, strafe);
    }
}
