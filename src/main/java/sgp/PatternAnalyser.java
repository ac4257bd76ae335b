package sgp;

import static java.lang.Math.*;

/**
* A PatternAnalyser records a robot's movement turn by turn, as velocity and change of heading,
* and predicts its path by finding the past moment whose recent moves best match the latest ones
* and replaying the moves that followed it.  With too little history it predicts a straight line.
*/
public class PatternAnalyser {

  /**
   * When full, the older half is dropped, so after the first fill the history holds between 250
   * and 500 moves.
   */
  private static final int MAX_HISTORY = 500;
  private static final int MATCH_LENGTH = 10;
  // how many turns ahead the prediction made at each bullet fired is checked
  private static final int CHECK_TIME = 10;

  private double[] velocityHistory = new double[MAX_HISTORY];
  private double[] turnHistory = new double[MAX_HISTORY];
  private int historyLength;
  private int matchIndex;

  private Coordinate position = new Coordinate();
  private double velocity;
  private double heading_deg;
  private int time;

  /**
  * How far the predictions made when bullets were fired have missed.
  */
  public FuturePositionArray futurePositionArray = new FuturePositionArray();

  public void reset() {
    historyLength = 0;
    matchIndex = -1;
    futurePositionArray.reset();
  }

  public void update(Coordinate currentPosition, double currentVelocity, double currentHeading_deg, int currentTime) {
    if(historyLength == MAX_HISTORY) {
      // Keep the newer half.
      System.arraycopy(velocityHistory,MAX_HISTORY/2,velocityHistory,0,MAX_HISTORY/2);
      System.arraycopy(turnHistory,MAX_HISTORY/2,turnHistory,0,MAX_HISTORY/2);
      historyLength = MAX_HISTORY/2;
    }
    velocityHistory[historyLength] = currentVelocity;
    // The first entry has no previous heading to compare with, so its turn is 0.
    turnHistory[historyLength] = historyLength == 0 ? 0 : Strategy.normalRelativeAngle(currentHeading_deg-heading_deg);
    historyLength++;
    // Each new move invalidates the cached match, which getEstimatedPosition then finds again on
    // first use.
    matchIndex = -1;
    position.set(currentPosition);
    velocity = currentVelocity;
    heading_deg = currentHeading_deg;
    time = currentTime;
    futurePositionArray.update(position,time);
  }

  /**
  * Notes that a bullet was fired at the robot: the path predicted now is checked later.
  */
  public void notifyRobotBulletFired() {
    // The third argument grows with speed, e.g. 8 × 10 = 80 at full speed.
    futurePositionArray.add(getEstimatedPosition(CHECK_TIME),time+CHECK_TIME,abs(velocity)*CHECK_TIME);
  }

  /**
  * @return the index in the history whose preceding moves best match the latest ones, or -1
  */
  private int findMatch() {
    int best = -1;
    double bestError = Double.MAX_VALUE;
    int last = historyLength-1;
    // Starting at MATCH_LENGTH keeps i-k at 1 or more, so entry 0 is never compared. Stopping
    // before last keeps at least one move to replay. With MATCH_LENGTH+1 moves or fewer there is
    // no candidate, and the result is -1.
    for(int i = MATCH_LENGTH; i < last; i++) {
      double error = 0;
      // Stops summing once the error reaches the best so far; on a tie the earlier index is kept.
      for(int k = 0; k < MATCH_LENGTH && error < bestError; k++) {
        error += pow(velocityHistory[i-k]-velocityHistory[last-k],2)
               + pow(turnHistory[i-k]-turnHistory[last-k],2);
      }
      if(error < bestError) {
        bestError = error;
        best = i;
      }
    }
    return best;
  }

  /**
  * @param time turns from the last update
  * @return the predicted position at that time
  */
  public Coordinate getEstimatedPosition(double time) {
    if(matchIndex < 0) matchIndex = findMatch();
    if(matchIndex < 0) {
      return new Coordinate(position.x+velocity*time*sin(toRadians(heading_deg)),
                            position.y+velocity*time*cos(toRadians(heading_deg)));
    }
    Coordinate p = new Coordinate(position);
    double h = heading_deg;
    int i = matchIndex;
    // A fractional time moves a fraction on the last step, e.g. time 2.5 gives steps of 1, 1 and
    // 0.5 turns.
    for(int t = 0; t < time; t++) {
      // At the end of the history the robot is where it was at the match, so the replay goes on
      // from there again.
      i = i < historyLength-1 ? i+1 : matchIndex+1;
      // Turns before moving, in the same order the moves were recorded.
      h += turnHistory[i];
      double step = min(1,time-t)*velocityHistory[i];
      p.set(p.x+step*sin(toRadians(h)),p.y+step*cos(toRadians(h)));
    }
    return p;
  }
}
