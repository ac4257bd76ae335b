package sgp;

import static java.lang.Math.*;

/**
* Averages a robot's velocity vector over its last updates, so that an oscillating robot is
* modelled by its drift.
*/
public class AverageLinearAnalyser {

  private double[] vx;
  private double[] vy;
  private int count;
  private int next;

  /**
   * window is the number of recent updates averaged and must be at least 1, or the modulo in
   * update divides by zero.
   */
  public AverageLinearAnalyser(int window) {
    vx = new double[window];
    vy = new double[window];
  }

  public void reset() {
    count = 0;
    next = 0;
  }

  public void update(Coordinate currentPosition, double currentVelocity, double currentHeading_deg) {
    vx[next] = currentVelocity*sin(toRadians(currentHeading_deg));
    vy[next] = currentVelocity*cos(toRadians(currentHeading_deg));
    // This is a ring buffer: once it is full, the oldest sample is overwritten.
    next = (next+1)%vx.length;
    if(count < vx.length) count++;
  }

  private double averageX() {
    double sum = 0;
    // Before the buffer fills, the samples are exactly slots 0 to count-1, so order does not
    // matter.
    for(int i = 0; i < count; i++) sum += vx[i];
    return count == 0 ? 0 : sum/count;
  }

  private double averageY() {
    double sum = 0;
    for(int i = 0; i < count; i++) sum += vy[i];
    return count == 0 ? 0 : sum/count;
  }

  /**
  * @return the speed of the average velocity
  */
  public double getVelocity() {
    // Vectors are averaged, not speeds: a robot going back and forth at equal speed averages near
    // 0.
    return hypot(averageX(),averageY());
  }

  /**
  * @return the heading in degrees of the average velocity
  */
  public double getHeading() {
    // atan2(x, y) gives the heading clockwise from up, matching Coordinate.headingTo.
    return toDegrees(atan2(averageX(),averageY()));
  }
}
