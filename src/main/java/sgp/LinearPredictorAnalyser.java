package sgp;

/**
* Placeholder for a linear predictor of a robot's movement; Target declares a field of this type
* and never creates one.
*/
public class LinearPredictorAnalyser {
}
