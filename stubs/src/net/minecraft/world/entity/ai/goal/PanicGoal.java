// Stand-in for Minecraft's panic goal: runs to a random nearby spot after being hurt or while burning.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;

public class PanicGoal extends Goal {
    private final PathfinderMob mob;
    private final double speed;

    public PanicGoal(PathfinderMob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override public boolean canUse() { return mob.getLastHurtByMob() != null || mob.isOnFire(); }
    @Override public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }
    @Override public void start() {
        mob.getNavigation().moveTo(mob.getX() + mob.getRandom().nextInt(11) - 5, 0, mob.getZ() + mob.getRandom().nextInt(11) - 5, speed);
    }
}
