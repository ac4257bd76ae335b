package sgp;

import robocode.BulletHitEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;

/**
* The base of JollyNinja's interchangeable strategies.  Each turn the robot calls startTurn,
* setMovement, setScan, setGunRotation and endTurn of the current strategy, then executes.
*/
public abstract class Strategy {

  protected StrategyManager strategyManager;

  public Strategy(StrategyManager theStrategyManager) {
    strategyManager = theStrategyManager;
  }

  /**
  * Causes the Strategy to prepare itself for use.
  */
  public void reset() {
  }

  /**
  * Wraps an angle in degrees into (-180, 180], e.g. 270 becomes -90.
  */
  public static double normalRelativeAngle(double angle) {
    // Java's % keeps the sign of the dividend, e.g. -390 gives -30 and 540 gives 180. The two
    // checks below then bring (-360, 360) into (-180, 180].
    angle %= 360;
    if(angle > 180) angle -= 360;
    // -180 becomes 180, so the range is open at -180.
    if(angle <= -180) angle += 360;
    return angle;
  }

  public abstract void startTurn();
  public abstract void endTurn();
  public abstract void setMovement();
  public abstract void setScan();
  public abstract void setGunRotation();

  public void onHitWall(HitWallEvent e) {
  }

  public void onHitRobot(HitRobotEvent e) {
  }

  public void onScannedRobot(ScannedRobotEvent e) {
  }

  public void onHitByBullet(HitByBulletEvent e) {
  }

  public void onBulletHit(BulletHitEvent e) {
  }

  public void onRobotDeath(RobotDeathEvent e) {
  }

  public void onDeath(DeathEvent e) {
  }
}
