/*
 * Predicts the target on a circular arc at constant speed and turn rate; Intercept.calculate calls
 * this override through the fields it stores.
 */
package sgp;

import static java.lang.Math.*;

/**
 * Intercept of a target that keeps turning at its current angular velocity.
 */
public class CircularIntercept extends Intercept {

    protected Coordinate getEstimatedPosition(double time) {
        // Below 1e-6 degrees per turn the radius would blow up, so the straight line is used.
        if (abs(targetAngularVelocity_deg) < 1e-6)
            return super.getEstimatedPosition(time);
        double h0 = toRadians(targetHeading_deg);
        double h = h0 + toRadians(targetAngularVelocity_deg) * time;
        // For example, 8 pixels per turn at 10 degrees per turn gives a radius of about 45.8
        // pixels.
        double radius = targetVelocity / toRadians(targetAngularVelocity_deg);
        return new Coordinate(xTarget + radius * (cos(h0) - cos(h)),
                              yTarget + radius * (sin(h) - sin(h0)));
    }
}
