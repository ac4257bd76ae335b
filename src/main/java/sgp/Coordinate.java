package sgp;

import java.io.Serializable;

import static java.lang.Math.*;

/**
* A position on the battlefield, in pixels from the bottom-left corner.
*/
public class Coordinate implements Serializable {

  /**
   * Public and mutable; holders that must not see later changes copy it with the copy constructor.
   */
  public double x;
  public double y;

  public Coordinate() {
  }

  public Coordinate(double x, double y) {
    set(x,y);
  }

  public Coordinate(Coordinate c) {
    set(c);
  }

  public void set(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public void set(Coordinate c) {
    set(c.x,c.y);
  }

  public double distanceFrom(Coordinate c) {
    return hypot(c.x-x,c.y-y);
  }

  /**
  * Heading from this position to c in degrees, clockwise from up (Robocode's convention),
  * e.g. a point due right gives 90.
  */
  public double headingTo(Coordinate c) {
    return toDegrees(atan2(c.x-x,c.y-y));
  }

  public boolean isEqualTo(Coordinate c) {
    // Exact comparison with no tolerance.
    return x == c.x && y == c.y;
  }
}
