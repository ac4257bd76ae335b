package sgp;

import static java.lang.Math.*;

/**
* Learns how a robot moves after a bullet is fired at it: its average displacement each turn
* after a shot, measured along and across its heading at the time of the shot.  With no shot
* followed yet it predicts a straight line.
*/
public class AntiDodgeAnalyser {

  /**
   * Turns after a shot that are learned; a prediction further ahead falls back to a straight line.
   */
  private static final int MAX_TIME = 100;

  /**
   * Indexed by turns since the shot, 0 to MAX_TIME inclusive, hence the extra slot.
   */
  private double[] forwardSum = new double[MAX_TIME+1];
  private double[] lateralSum = new double[MAX_TIME+1];
  private int[] count = new int[MAX_TIME+1];

  private Coordinate position = new Coordinate();
  private double velocity;
  private double heading_deg;
  private int time;

  private Coordinate shotPosition = null;
  private double shotHeading_deg;
  private int shotTime;

  public void reset() {
    shotPosition = null;
  }

  public void update(Coordinate currentPosition, double currentVelocity, double currentHeading_deg, int currentTime) {
    position.set(currentPosition);
    velocity = currentVelocity;
    heading_deg = currentHeading_deg;
    time = currentTime;
    // The current state is stored first even with no shot, so a later shot starts from this turn.
    if(shotPosition == null) return;
    int k = time-shotTime;
    // A sample beyond MAX_TIME would overrun the arrays.
    if(k < 0 || k > MAX_TIME) return;
    double dx = position.x-shotPosition.x;
    double dy = position.y-shotPosition.y;
    double h = toRadians(shotHeading_deg);
    // Projects the displacement onto the shot heading: at heading 90, dx 5 gives forward 5 and
    // lateral 0.
    forwardSum[k] += dx*sin(h)+dy*cos(h);
    lateralSum[k] += dx*cos(h)-dy*sin(h);
    count[k]++;
  }

  /**
  * A bullet was fired at the robot: follow its movement from here.
  */
  public void notifyRobotBulletFired() {
    // Copied, because every update overwrites position in place.
    shotPosition = new Coordinate(position);
    shotHeading_deg = heading_deg;
    shotTime = time;
  }

  /**
  * @param time turns from now, taken as the time since a bullet fired now
  * @return the predicted position at that time
  */
  public Coordinate getEstimatedPosition(double time) {
    int k = (int)round(time);
    double h = toRadians(heading_deg);
    // A straight line at the current velocity is used when that turn is beyond MAX_TIME or has no
    // samples yet.
    if(k > MAX_TIME || count[k] == 0) {
      return new Coordinate(position.x+velocity*time*sin(h),position.y+velocity*time*cos(h));
    }
    double forward = forwardSum[k]/count[k];
    double lateral = lateralSum[k]/count[k];
    // The learned offsets are turned back by the current heading, so the pattern applies to
    // wherever the robot faces now.
    return new Coordinate(position.x+forward*sin(h)+lateral*cos(h),
                          position.y+forward*cos(h)-lateral*sin(h));
  }
}
