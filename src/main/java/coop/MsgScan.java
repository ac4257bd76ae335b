package coop;

import java.io.Serializable;

/**
 MsgScan is a message class for coop.CoopRobot to relay an enemy scan to teammates.

 */
public class MsgScan extends MsgCoop implements Serializable {

    /**
     * Serializable so the message can be relayed; the name's type must stay serializable.
     */
    private String name;

    /**
     * Absolute battlefield coordinates rather than bearing and distance, because a bearing only
     * holds from the sender's own position.
     */
    private double x, y, heading, velocity, energy;

    /**
     * Sent by sendScan() with the enemy's absolute position; receivers turn it back into a
     * ScannedRobotEvent seen from their own position.
     */
    public MsgScan(String name, double x, double y, double heading, double velocity,
                   double energy) {
        this.name = name;
        this.x = x; this.y = y;
        this.heading = heading; this.velocity = velocity; this.energy = energy;
    }

    /**
    @return Name of the scanned enemy.
     */
    public String getName() {
        return name;
    }

    /**
    @return Enemy's x position in pixels, centered on bottom-left.
     */
    public double getX() {
        return x;
    }

    /**
    @return Enemy's y position in pixels, centered on bottom-left.
     */
    public double getY() {
        return y;
    }

    /**
    @return Enemy's body heading in degrees, rotated clockwise with 0 as up.
     */
    public double getHeading() {
        return heading;
    }

    /**
    @return Enemy's velocity in pixels/turn.
     */
    public double getVelocity() {
        return velocity;
    }

    /**
    @return Enemy's energy.
     */
    public double getEnergy() {
        return energy;
    }
}
