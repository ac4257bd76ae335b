package sgp;

/**
 * Builds the intercept of one of a fixed set of aiming models.  Built on an enemy's analysers
 * it tells where to aim at that enemy; built on the robot's own analysers it tells where an
 * enemy would aim at the robot.
 */
public class InterceptManager {
    /**
     * Model numbers index the per-model arrays in GunManager and HitRateArray; MODEL_COUNT must
     * stay one past the last.
     */
    public static final int HEAD_ON = 0;
    public static final int LINEAR = 1;
    public static final int CIRCULAR = 2;
    public static final int JIGGLE = 3;
    public static final int PATTERN = 4;
    public static final int AVERAGE_LINEAR = 5;
    public static final int ANTI_DODGE = 6;
    public static final int MODEL_COUNT = 7;

    private JiggleAnalyser jiggleAnalyser;
    private PatternAnalyser patternAnalyser;
    private AverageLinearAnalyser averageLinearAnalyser;
    private AntiDodgeAnalyser antiDodgeAnalyser;

    /**
     * The last two analysers are not modelled; Target passes null for them.
     */
    public InterceptManager(JiggleAnalyser theJiggleAnalyser, PatternAnalyser thePatternAnalyser,
                            AverageLinearAnalyser theAverageLinearAnalyser,
                            AntiDodgeAnalyser theAntiDodgeAnalyser,
                            LinearPredictorAnalyser linearPredictorAnalyser,
                            PolarPatternAnalyser polarPatternAnalyser) {
        jiggleAnalyser = theJiggleAnalyser;
        patternAnalyser = thePatternAnalyser;
        averageLinearAnalyser = theAverageLinearAnalyser;
        antiDodgeAnalyser = theAntiDodgeAnalyser;
    }

    /**
     * @return the intercept of a bullet fired from start at a target with the given movement,
     *         predicted by the given model; null for an unknown model
     */
    public Intercept getIntercept(Coordinate start, Coordinate target, double heading_deg,
                                  double velocity, double angularVelocity_deg, double power,
                                  int model) {
        Intercept intercept = new Intercept();
        if (model == HEAD_ON) {
            // Head-on is the linear model with the target standing still.
            velocity = 0;
        } else if (model == CIRCULAR) {
            // The circular model reads angularVelocity_deg, which calculate passes on.
            intercept = new CircularIntercept();
        } else if (model == JIGGLE) {
            // Without a jiggle to model, the straight line is used.
            if (jiggleAnalyser.isJiggling)
                intercept = new Intercept() {
                    // This override ignores the target arguments and takes the path from the
                    // analyser.
                    protected Coordinate getEstimatedPosition(double time) {
                        return jiggleAnalyser.getEstimatedPosition(time);
                    }
                };
        } else if (model == PATTERN) {
            intercept = new PatternIntercept(patternAnalyser);
        } else if (model == AVERAGE_LINEAR) {
            // Average-linear is the linear model using the averaged heading and speed.
            heading_deg = averageLinearAnalyser.getHeading();
            velocity = averageLinearAnalyser.getVelocity();
        } else if (model == ANTI_DODGE) {
            intercept = new Intercept() {
                protected Coordinate getEstimatedPosition(double time) {
                    // The path comes from the analyser, so the target arguments only set the
                    // fields, not the path.
                    return antiDodgeAnalyser.getEstimatedPosition(time);
                }
            };
        } else if (model != LINEAR) {
            return null;
        }
        // All models share calculate's iteration; only the predicted path differs.
        intercept.calculate(start.x, start.y, target.x, target.y, heading_deg, velocity, power,
                            angularVelocity_deg);
        return intercept;
    }
}
