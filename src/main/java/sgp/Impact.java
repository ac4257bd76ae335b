package sgp;

/**
 * Where and when an enemy bullet would land if aimed by a given model.
 */
public class Impact {
    public Coordinate impactPoint = null;   // null until set
    public double impactTime;
    public Coordinate robotPosition;
    public double bulletHeading_deg;
    public double power;
    public double fireTime;
    public double weight;

    public void set(Coordinate theImpactPoint, double theImpactTime, Coordinate theRobotPosition,
                    double theBulletHeading_deg, double thePower, double theFireTime, double theWeight) {
        // Stored as given, not copied.
        impactPoint = theImpactPoint;
        impactTime = theImpactTime;
        robotPosition = theRobotPosition;
        bulletHeading_deg = theBulletHeading_deg;
        power = thePower;
        fireTime = theFireTime;
        weight = theWeight;
    }

    /**
     * @return the weighted distance from the position to the impact point while the bullet is
     *         in flight at the given time; 0 once it has landed or when never set
     */
    public double distanceFrom(Coordinate position, double time) {
        // After impactTime the bullet has landed and no longer counts.
        if (impactPoint == null || time > impactTime) return 0;
        // weight scales how much this model's impact counts.
        return weight * impactPoint.distanceFrom(position);
    }
}
