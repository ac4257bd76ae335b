package sgp;

/**
* Keeps a robot's recent movement as seen from this robot: its heading relative to the line of
* sight, velocity and distance.
*/
public class PolarPatternAnalyser {

  private static final int MAX_HISTORY = 500;

  public double[] relativeHeadingHistory = new double[MAX_HISTORY];
  public double[] velocityHistory = new double[MAX_HISTORY];
  public double[] distanceHistory = new double[MAX_HISTORY];
  public double[] timeHistory = new double[MAX_HISTORY];
  public int historyLength;

  public void reset() {
    historyLength = 0;
  }

  public void update(Coordinate position, double relativeHeading_deg, double velocity, double distance, double time) {
    // This is a ring buffer. historyLength keeps counting past MAX_HISTORY, so entry 500
    // overwrites entry 0, and readers need historyLength % MAX_HISTORY.
    int i = historyLength%MAX_HISTORY;
    relativeHeadingHistory[i] = relativeHeading_deg;
    velocityHistory[i] = velocity;
    distanceHistory[i] = distance;
    timeHistory[i] = time;
    historyLength++;
  }
}
