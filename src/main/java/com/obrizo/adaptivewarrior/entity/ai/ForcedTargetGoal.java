/*
 * Makes the warrior target the nearest live entity whose name matches its forced-target name, and
 * holds that lock while the name is set. If the current target dies or is lost, canContinueToUse
 * searches again and retargets in place without restarting the goal.
 */
package com.obrizo.adaptivewarrior.entity.ai;

import com.obrizo.adaptivewarrior.entity.AdaptiveWarriorEntity;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public class ForcedTargetGoal extends TargetGoal {
    private final AdaptiveWarriorEntity warrior;
    private LivingEntity found;

    public ForcedTargetGoal(AdaptiveWarriorEntity warrior) {
        // Both flags are false, so the inherited checks require neither sight of the target nor a
        // path to it.
        super(warrior, false, false);
        this.warrior = warrior;
        this.setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        String name = this.warrior.getForcedTargetName();
        if (name == null) return false;
        this.found = locate(name);
        return this.found != null;
    }

    @Override
    public boolean canContinueToUse() {
        String name = this.warrior.getForcedTargetName();
        if (name == null) return false;
        LivingEntity current = this.warrior.getTarget();
        if (current != null && current.isAlive()) {
            // A live target that no longer matches the name ends the goal instead of being swapped
            // out.
            return matchesName(current, name);
        }
        this.found = locate(name);
        if (this.found != null) this.warrior.setTarget(this.found);
        return this.found != null;
    }

    @Override
    public void start() {
        // found is the candidate cached by the canUse call that just returned true.
        this.warrior.setTarget(this.found);
        super.start();
    }

    private LivingEntity locate(String name) {
        // The search radius is follow range + 32, but never under 64: follow range 16 gives 64,
        // and 40 gives 72. inflate grows the box on every side, so the search covers a cube, not a
        // sphere.
        double range = Math.max(64.0D, this.warrior.getAttributeValue(Attributes.FOLLOW_RANGE) + 32.0D);
        AABB box = this.warrior.getBoundingBox().inflate(range);
        List<LivingEntity> candidates = this.warrior.level().getEntitiesOfClass(LivingEntity.class, box,
                e -> e != this.warrior && e.isAlive() && matchesName(e, name));
        LivingEntity best = null;
        double bestSq = Double.MAX_VALUE;
        for (LivingEntity e : candidates) {
            double d = e.distanceToSqr(this.warrior);
            if (d < bestSq) {
                bestSq = d;
                best = e;
            }
        }
        return best;
    }

    private boolean matchesName(LivingEntity e, String name) {
        // Players match on their profile name. Other entities match on their custom name if set,
        // and otherwise on their display name. Every comparison ignores case.
        if (e instanceof Player p) {
            return p.getGameProfile().getName().equalsIgnoreCase(name);
        }
        if (e.hasCustomName() && e.getCustomName() != null) {
            return e.getCustomName().getString().equalsIgnoreCase(name);
        }
        return e.getName().getString().equalsIgnoreCase(name);
    }
}
