// Stand-in for Minecraft's random stroll: now and then walks to a random spot within 10 blocks.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;

public class RandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speed;
    private final int interval;
    private double wantedX, wantedZ;

    public RandomStrollGoal(PathfinderMob mob, double speed, int interval) {
        this.mob = mob;
        this.speed = speed;
        this.interval = interval;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override public boolean canUse() {
        if (mob.getNoActionTime() >= 100 || mob.getRandom().nextInt(reducedTickDelay(interval)) != 0) return false;
        // Any spot within 10 blocks per axis, never failing; vanilla seeks a reachable spot and
        // may find none.
        wantedX = mob.getX() + mob.getRandom().nextInt(21) - 10;
        wantedZ = mob.getZ() + mob.getRandom().nextInt(21) - 10;
        return true;
    }

    @Override public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }
    @Override public void start() { mob.getNavigation().moveTo(wantedX, 0, wantedZ, speed); }
    @Override public void stop() { mob.getNavigation().stop(); }
}
