package sgp;

import java.util.Vector;

/**
* Positions that a robot was predicted to reach, checked against where it really was then.
*/
public class FuturePositionArray {

  /**
   * Beyond 20 pending predictions, the oldest is dropped.
   */
  private static final int MAX_PENDING = 20;

  private Vector predictions = new Vector();
  private double missSum;
  private double pathSum;

  public void reset() {
    predictions.clear();
    missSum = 0;
    pathSum = 0;
  }

  /**
  * @param path length of the straight path over the same time, against which the miss is measured
  */
  public void add(Coordinate position, int time, double path) {
    if(predictions.size() >= MAX_PENDING) predictions.remove(0);
    // Position copied, since callers may reuse their Coordinate.
    predictions.add(new Object[] {new Coordinate(position),Integer.valueOf(time),Double.valueOf(path)});
  }

  public void update(Coordinate position, int time) {
    // Walking backwards so that removing an entry does not skip the next one.
    for(int i = predictions.size()-1; i >= 0; i--) {
      Object[] p = (Object[])predictions.get(i);
      // A prediction that is due or overdue is scored against the current position.
      if(((Integer)p[1]).intValue() <= time) {
        missSum += ((Coordinate)p[0]).distanceFrom(position);
        pathSum += ((Double)p[2]).doubleValue();
        predictions.remove(i);
      }
    }
  }

  /**
  * @return the expected miss of a prediction over time turns for a robot at this velocity
  */
  public double getError(double velocity, double time) {
    // With no scored predictions, or a robot standing still, the expected error is 0.
    if(pathSum == 0 || velocity == 0) return 0;
    // The miss per pixel of path is scaled to the requested path: missSum 30 over pathSum 300, at
    // velocity 8 for 10 turns, gives 8.
    return missSum/pathSum*Math.abs(velocity*time);
  }
}
