// Stand-in for Minecraft's path navigation: no pathfinding, it walks straight toward its goal on the flat ground.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    @Nullable private Vec3 goal;
    private double speedModifier;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean moveTo(double x, double y, double z, double speed) {
        goal = new Vec3(x, y, z);
        speedModifier = speed;
        return true;
    }

    public boolean moveTo(Entity e, double speed) { return moveTo(e.getX(), e.getY(), e.getZ(), speed); }
    public void stop() { goal = null; }
    public boolean isDone() { return goal == null; }

    /** Done once within the mob's reach of the goal (vanilla's waypoint distance), else steers the move control there. */
    public void tick() {
        if (goal == null) return;
        double reach = mob.getBbWidth() > 0.75F ? mob.getBbWidth() / 2.0F : 0.75F - mob.getBbWidth() / 2.0F;
        double dx = goal.x - mob.getX(), dz = goal.z - mob.getZ();
        if (dx * dx + dz * dz < reach * reach) stop();
        else mob.getMoveControl().setWantedPosition(goal.x, goal.y, goal.z, speedModifier);
    }
}
