// Stand-in for Minecraft's target goal: keeps a valid target within follow range; stopping clears the mob's target.
package net.minecraft.world.entity.ai.goal.target;

import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    @Nullable protected LivingEntity targetMob;

    public TargetGoal(Mob mob, boolean mustSee) { this(mob, mustSee, false); }
    public TargetGoal(Mob mob, boolean mustSee, boolean mustReach) { this.mob = mob; }

    @Override public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget() != null ? mob.getTarget() : targetMob;
        if (target == null || !mob.canAttack(target)) return false;
        double range = getFollowDistance();
        if (mob.distanceToSqr(target) > range * range) return false;
        mob.setTarget(target);
        return true;
    }

    protected double getFollowDistance() { return mob.getAttributeValue(Attributes.FOLLOW_RANGE); }

    @Override public void start() {}
    @Override public void stop() { mob.setTarget(null); targetMob = null; }

    /** Vanilla's combat targeting: never itself, only what it can attack, within range (0 for none), passing the filter. */
    protected boolean canAttack(@Nullable LivingEntity target, double range, @Nullable Predicate<LivingEntity> selector) {
        return target != null && target != mob && !target.isSpectator() && target.isAlive()
                && (selector == null || selector.test(target)) && mob.canAttack(target)
                && (range <= 0 || mob.distanceToSqr(target) <= range * range);
    }
}
