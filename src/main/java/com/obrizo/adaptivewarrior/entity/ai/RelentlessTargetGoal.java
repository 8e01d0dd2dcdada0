/*
 * While the warrior is relentless, re-acquires a remembered target after the warrior loses it.
 * canUse never takes over a live target; it only records that target in locked. It fires later,
 * when the target is gone but the remembered entity is alive and within follow range.
 */
package com.obrizo.adaptivewarrior.entity.ai;

import com.obrizo.adaptivewarrior.entity.AdaptiveWarriorEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;

public class RelentlessTargetGoal extends TargetGoal {
    private final AdaptiveWarriorEntity warrior;
    private LivingEntity locked;

    public RelentlessTargetGoal(AdaptiveWarriorEntity warrior) {
        super(warrior, false, false);
        this.warrior = warrior;
        this.setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        if (!this.warrior.isRelentless()) return false;
        LivingEntity current = this.warrior.getTarget();
        if (current != null && current.isAlive()) {
            this.locked = current;
            return false;
        }
        // Example with follow range 32: the goal re-locks within 32 blocks, and canContinueToUse
        // then holds on until 40.
        if (this.locked != null && this.locked.isAlive()
                && this.warrior.distanceTo(this.locked) <= this.warrior.getAttributeValue(Attributes.FOLLOW_RANGE)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = this.warrior.getTarget();
        if (target == null) return false;
        if (!target.isAlive()) {
            // A dead target clears the memory. Running out of range does not, so the goal can fire
            // again once that entity comes back within range.
            this.locked = null;
            return false;
        }
        return this.warrior.isRelentless()
                && this.warrior.distanceTo(target) <= this.warrior.getAttributeValue(Attributes.FOLLOW_RANGE) + 8.0D;
    }

    @Override
    public void start() {
        // locked is the entity that canUse just approved.
        this.warrior.setTarget(this.locked);
        super.start();
    }
}
