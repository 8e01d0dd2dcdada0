// Stand-in for Minecraft's move control: walks toward a wanted position, or strafes, at the mob's speed.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    protected final Mob mob;
    private double wantedX, wantedZ, speedModifier;
    private float strafeForwards, strafeRight;
    private Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) { this.mob = mob; }

    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = x; wantedZ = z; speedModifier = speed;
        operation = Operation.MOVE_TO;
    }

    public void strafe(float forward, float right) {
        operation = Operation.STRAFE;
        strafeForwards = forward;
        strafeRight = right;
        speedModifier = 0.25;
    }

    public void tick() {
        float speed = (float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
        if (operation == Operation.STRAFE) {
            mob.setSpeed(speed);
            mob.setZza(strafeForwards);
            mob.setXxa(strafeRight);
            operation = Operation.WAIT;
        } else if (operation == Operation.MOVE_TO) {
            operation = Operation.WAIT;
            double dx = wantedX - mob.getX(), dz = wantedZ - mob.getZ();
            if (dx * dx + dz * dz < 2.5E-7) { mob.setZza(0); return; }
            // Snaps the yaw at once, where vanilla turns at most 90 degrees per tick; vanilla also
            // jumps up ledges, which this stub never does.
            mob.setYRot(Mth.wrapDegrees((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F));
            mob.setXxa(0);
            mob.setSpeed(speed);
        } else {
            mob.setZza(0);
            mob.setXxa(0);
        }
    }

    private enum Operation { WAIT, MOVE_TO, STRAFE }
}
