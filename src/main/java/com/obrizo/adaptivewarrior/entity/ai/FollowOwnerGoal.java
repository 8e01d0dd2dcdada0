/*
 * While the warrior is in behavior mode 2 and has no target, walks it back to its owner, a player
 * looked up by UUID in the warrior's current level. canUse caches that owner for tick and
 * canContinueToUse, and stop clears it.
 */
package com.obrizo.adaptivewarrior.entity.ai;

import com.obrizo.adaptivewarrior.entity.AdaptiveWarriorEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public class FollowOwnerGoal extends Goal {
    private final AdaptiveWarriorEntity warrior;
    private Player owner;
    private int repath;

    public FollowOwnerGoal(AdaptiveWarriorEntity warrior) {
        this.warrior = warrior;
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // Behavior mode 2 is follow mode
        if (this.warrior.getBehaviorMode() != 2) return false;
        if (this.warrior.getTarget() != null) return false;
        if (this.warrior.getOwnerUuid() == null) return false;
        // The lookup yields null when the owner is not in this level, and then the goal cannot
        // start.
        this.owner = this.warrior.level().getPlayerByUUID(this.warrior.getOwnerUuid());
        if (this.owner == null) return false;
        // The goal starts only beyond 3 blocks but keeps following until within about 2.45 blocks
        // (6 squared), a margin that avoids rapid start-stop cycles.
        return this.warrior.distanceToSqr(this.owner) > 9.0D;
    }

    @Override
    public boolean canContinueToUse() {
        return this.warrior.getBehaviorMode() == 2
                && this.warrior.getTarget() == null
                && this.owner != null
                && this.owner.isAlive()
                && this.warrior.distanceToSqr(this.owner) > 6.0D;
    }

    @Override
    public void stop() {
        this.owner = null;
        this.warrior.getNavigation().stop();
    }

    @Override
    public void tick() {
        if (this.owner == null) return;
        this.warrior.getLookControl().setLookAt(this.owner, 30.0F, 30.0F);
        // Movement is re-evaluated every 11 ticks. Beyond 24 blocks (576 squared), the warrior is
        // recalled to the owner's position instead of pathing there.
        if (this.repath-- <= 0) {
            this.repath = 10;
            if (this.warrior.distanceToSqr(this.owner) > 24.0D * 24.0D) {
                this.warrior.recallTo(this.owner.getX(), this.owner.getY(), this.owner.getZ());
            } else {
                this.warrior.getNavigation().moveTo(this.owner, 1.1D);
            }
        }
    }
}
