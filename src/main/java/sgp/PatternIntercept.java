package sgp;

/**
 * Intercept of a target that follows the path its PatternAnalyser predicts.
 */
public class PatternIntercept extends Intercept {

    private PatternAnalyser patternAnalyser;

    public PatternIntercept(PatternAnalyser thePatternAnalyser) {
        patternAnalyser = thePatternAnalyser;
    }

    /**
     * Every call reuses the analyser's cached match until its next update.
     */
    protected Coordinate getEstimatedPosition(double time) {
        return patternAnalyser.getEstimatedPosition(time);
    }
}
