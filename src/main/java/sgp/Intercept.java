package sgp;

import static java.lang.Math.*;

/**
 * Where a bullet of a given power meets a target moving in a straight line at constant
 * velocity.  Subclasses predict other paths by overriding getEstimatedPosition.
 */
public class Intercept {
    public Coordinate impactPoint = new Coordinate();
    // turns from now until the bullet reaches impactPoint
    public double impactTime = 0;
    public double bulletHeading_deg = 0;
    // the gun may be this many degrees off bulletHeading_deg and still hit
    public double angleThreshold = 0;

    /**
     * Saved by calculate so that overriding getEstimatedPosition methods can read them.
     */
    protected double xTarget, yTarget, targetHeading_deg, targetVelocity, targetAngularVelocity_deg;

    public void calculate(double xStart, double yStart, double xTarget, double yTarget,
                          double targetHeading_deg, double targetVelocity, double bulletPower,
                          double targetAngularVelocity_deg) {
        this.xTarget = xTarget;
        this.yTarget = yTarget;
        this.targetHeading_deg = targetHeading_deg;
        this.targetVelocity = targetVelocity;
        this.targetAngularVelocity_deg = targetAngularVelocity_deg;
        Coordinate start = new Coordinate(xStart, yStart);
        // Robocode bullet speed, e.g. power 2 gives 14 pixels per turn.
        double bulletSpeed = 20 - 3 * bulletPower;

        // The target moves slower than any bullet, so t = distance(t) / bulletSpeed converges.
        impactTime = 0;
        // 30 fixed-point steps starting from t = 0.
        for (int i = 0; i < 30; i++)
            impactTime = start.distanceFrom(getEstimatedPosition(impactTime)) / bulletSpeed;
        impactPoint = getEstimatedPosition(impactTime);
        bulletHeading_deg = start.headingTo(impactPoint);
        // Half the robot's width seen from the start, so a nearer impact allows a wider angle.
        angleThreshold = toDegrees(atan2(MadHatterStrategy.ROBOT_RADIUS, start.distanceFrom(impactPoint)));
    }

    /**
     * Predicted target position the given number of turns from now.
     */
    protected Coordinate getEstimatedPosition(double time) {
        // Straight line along the heading, clockwise from up.
        return new Coordinate(xTarget + targetVelocity * time * sin(toRadians(targetHeading_deg)),
                              yTarget + targetVelocity * time * cos(toRadians(targetHeading_deg)));
    }
}
