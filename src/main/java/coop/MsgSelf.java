package coop;

import java.io.Serializable;

/**
 MsgSelf is a message class for coop.CoopRobot to broadcast the states of each teammate robot.

 */
public class MsgSelf extends MsgCoop implements Serializable {

    private double x, y, heading, gunHeading, radarHeading, velocity, energy, gunHeat, destinationX,
        destinationY;

    private String target;

    /**
     * teammateTarget is stored as target; receivers currently reset the teammate's target to null
     * instead of reading it.
     */
    public MsgSelf(double x, double y,
                   double heading, double gunHeading, double radarHeading,
                   double velocity, double energy, double gunHeat,
                   String teammateTarget,
                   double destinationX, double destinationY) {
        // Values are sent every turn by go() from the sender's own getters, so headings are in
        // degrees and positions in pixels.
        this.x = x; this.y = y;
        this.heading = heading; this.gunHeading = gunHeading;
            this.radarHeading = radarHeading;
        this.velocity = velocity; this.energy = energy; this.gunHeat = gunHeat;
        this.target = teammateTarget; this.destinationX = destinationX;
        this.destinationY = destinationY;
    }

    /**
    @return Shooter's x position in pixels, centered on bottom-left.
     */
    public double getX() {
        return x;
    }

    /**
    @return Shooter's y position in pixels, centered on bottom-left.
     */
    public double getY() {
        return y;
    }

    /**
    @return Shooter's body heading in degrees, rotated clockwise with 0 as up.
     */
    public double getHeading() {
        return heading;
    }

    /**
    @return Shooter's gun heading in degrees, rotated clockwise with 0 as up.
     */
    public double getGunHeading() {
        return gunHeading;
    }

    /**
    @return Shooter's radar heading in degrees, rotated clockwise with 0 as up.
     */
    public double getRadarHeading() {
        return radarHeading;
    }

    /**
    @return Shooter's current velocity is in pixels/turn.
     */
    public double getVelocity() {
        return velocity;
    }

    /**
    @return Shooter's current energy.
     */
    public double getEnergy() {
        return energy;
    }

    /**
    @return Shooter's current gun heat level.
     */
    public double getGunHeat() {
        return gunHeat;
    }

    /**
    @return Shooter's current enemy target
     */
    public String getTarget() {
        return target;
    }

    /**
    @return x coordinate of destination.
     */
    public double getDestinationX() {
        return destinationX;
    }

    /**
    @return y coordinate of destination.
     */
    public double getDestinationY() {
        return destinationY;
    }
}
