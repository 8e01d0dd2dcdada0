// Stand-in for Minecraft's hurt-by-target goal: targets whoever last hurt the mob, and may alert others of its kind.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.AABB;

public class HurtByTargetGoal extends TargetGoal {
    private boolean alertSameType;
    private int timestamp;

    /**
     * toIgnoreDamage is ignored, so every attacker counts, unlike vanilla.
     */
    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        setFlags(EnumSet.of(Flag.TARGET));
    }

    /**
     * The listed types are ignored; in vanilla they are left unalerted.
     */
    public HurtByTargetGoal setAlertOthers(Class<?>... reinforcementTypes) { alertSameType = true; return this; }

    @Override public boolean canUse() {
        LivingEntity attacker = mob.getLastHurtByMob();
        return mob.getLastHurtByMobTimestamp() != timestamp && canAttack(attacker, 0, null);
    }

    @Override public void start() {
        mob.setTarget(mob.getLastHurtByMob());
        targetMob = mob.getTarget();
        timestamp = mob.getLastHurtByMobTimestamp();
        if (alertSameType) {
            double d = getFollowDistance();
            AABB box = AABB.unitCubeFromLowerCorner(mob.position()).inflate(d, 10, d);
            for (Mob other : mob.level().getEntitiesOfClass(mob.getClass(), box, e -> true))
                if (other != mob && other.getTarget() == null) other.setTarget(mob.getLastHurtByMob());
        }
        super.start();
    }
}
