/*
 * Holds the weights that Target.getWeightedValue uses to score a target, seen from a given robot
 * position and heading. The score is the sum of each k coefficient times its matching target
 * attribute, so a weight left at zero removes that term.
 */
package sgp;

/**
 * A class to hold weighting information about a target robot.
 */
public class TargetWeight
{
    // position and heading of the robot whose point of view you want
    public Coordinate robotPosition;
    /**
     * A null robotPosition makes getWeightedValue use a distance of 10000 and a hit rate of 100.
     * robotHeading is compared with the target's heading to get the heading difference.
     */
    public double    robotHeading;    
    /**
     * Example: kDistance of -0.01 with a target 300 away adds -3 to the score.
     */
    public double  kDistance;
    public double  kHeadingDifference;
    public double  kEnergy;
    public double  kDeltaEnergyEstimate;
    public double  kDeathPerRound;
    public double  kDamageInflictedPerRound;
    public double  kDamageSustainedPerRound;
    public double  kTimeSinceLastScanned;
    public double  kVelocity;
    public double  kLastBulletPower;
    public double  kTimeSinceLastBulletHit;
    public double  kAngularVelocity;
    public double  kClosestRobotDistance;
    public double  kHitRate;
    public double  kPredictionError;
    
    /**
     * Zeroes only the coefficients and keeps robotPosition and robotHeading, so the same viewpoint
     * can be reused.
     */
    public void reset() {
        kDistance = 0.0;
        kHeadingDifference = 0.0;
        kEnergy = 0.0;
        kDeltaEnergyEstimate = 0.0;
        kDeathPerRound = 0.0;
        kDamageInflictedPerRound = 0.0;
        kDamageSustainedPerRound = 0.0;
        kTimeSinceLastScanned = 0.0;
        kVelocity = 0.0;
        kLastBulletPower = 0;
        kTimeSinceLastBulletHit = 0;
        kAngularVelocity = 0;
        kClosestRobotDistance = 0;
        kHitRate = 0;
        kPredictionError = 0;
    }
    
    private final void initialize() {
        robotPosition = null;
        robotHeading = 0;
        kDistance = 0.0;
        kHeadingDifference = 0.0;
        kEnergy = 0.0;
        kDeltaEnergyEstimate = 0.0;
        kDeathPerRound = 0.0;
        kDamageInflictedPerRound = 0.0;
        kDamageSustainedPerRound = 0.0;
        kTimeSinceLastScanned = 0.0;
        kVelocity = 0.0;
        kLastBulletPower = 0;
        kTimeSinceLastBulletHit = 0;
        kAngularVelocity = 0;
        kClosestRobotDistance = 0;
        kHitRate = 0;
        kPredictionError = 0;
    }
   
    public TargetWeight(Coordinate rPosition, double rHeading) {
        initialize();
        robotPosition = rPosition;
        robotHeading = rHeading;
    }
}
