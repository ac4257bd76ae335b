package sgp;

import robocode.BulletHitEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;

import static java.lang.Math.*;

/* ----------------------------------------------------------------------------
EVASION STRATEGY
----------------

The one-on-one mode.  Keeps MadHatter's radar lock, target tracking and gun,
but moves to the reachable point that keeps farthest from where the target's
bullets would land, and keeps the target's dodge and gun data up to date.

----------------------------------------------------------------------------- */

public class EvasionStrategy extends MadHatterStrategy {

  /**
  * Turns ahead for which the candidate positions are evaluated.
  */
  static final int LOOK_AHEAD_TIME = 10;
  /**
   * Evenly spaced directions: 16 gives one every 22.5 degrees.
   */
  static final int CANDIDATE_COUNT = 16;

  /**
  * Besides MadHatter's updates, feeds this robot's movement to its own analysers, which model
  * where an enemy would aim.
  */
  public void startTurn() {
    super.startTurn();
    int time = (int)robot.getTime();
    // Runs after super.startTurn() and uses currentPosition from there.
    robot.patternAnalyser.update(currentPosition, robot.getVelocity(), robot.getHeading(), time);
    robot.averageLinearAnalyser.update(currentPosition, robot.getVelocity(), robot.getHeading());
    robot.antiDodgeAnalyser.update(currentPosition, robot.getVelocity(), robot.getHeading(), time);
  }

  public void setMovement() {
    // With no target, MadHatter's own movement is used.
    if(currentTarget == null) {
      super.setMovement();
      return;
    }
    // Absolute game time at the end of the look-ahead, because the bullet and impact checks take
    // absolute time.
    double time = robot.getTime() + LOOK_AHEAD_TIME;
    Coordinate best = null;
    double bestValue = Double.NEGATIVE_INFINITY;
    for(int i = 0; i < CANDIDATE_COUNT; i++) {
      double heading = i*360.0/CANDIDATE_COUNT;
      // Each candidate is where full speed for LOOK_AHEAD_TIME turns would lead, ignoring
      // acceleration and walls.
      Coordinate p = new Coordinate(currentPosition.x + MAX_VELOCITY*LOOK_AHEAD_TIME*sin(toRadians(heading)),
                                    currentPosition.y + MAX_VELOCITY*LOOK_AHEAD_TIME*cos(toRadians(heading)));
      // Higher is better: MadHatter's evaluation plus the distances from the predicted impact
      // points and seen bullets.
      double value = evaluatePosition(p, currentTarget.position, heading, currentTarget.heading_deg)
                     + currentTarget.getImpactDistance(p, time)
                     + currentTarget.bulletList.getDistance(p, time);
      // The strict comparison keeps the earliest heading on a tie.
      if(value > bestValue) {
        bestValue = value;
        best = p;
      }
    }
    // Drive to the best point, backwards when that needs less turning.
    double turnAngle = normalRelativeAngle(currentPosition.headingTo(best) - robot.getHeading());
    double distance = currentPosition.distanceFrom(best);
    // Beyond 90 degrees the robot reverses instead: a turn of 150 becomes -30 with a negative
    // distance.
    if(abs(turnAngle) > 90) {
      turnAngle = normalRelativeAngle(turnAngle + 180);
      distance = -distance;
    }
    robot.setTurnRight(turnAngle);
    robot.setAhead(distance);
  }

  /**
  * Records where the target's bullet would land whenever the target is seen to fire.
  */
  public void onScannedRobot(ScannedRobotEvent e) {
    super.onScannedRobot(e);
    // No bullet has been seen from this target yet.
    if(currentTarget.bulletList.list.isEmpty()) return;
    EnemyBullet bullet = (EnemyBullet)currentTarget.bulletList.list.lastElement();
    // Only a bullet recorded this very turn means the target has just fired.
    if(bullet.time != robot.getTime()) return;
    Coordinate robotPosition = Environment.getRobotPosition();
    currentTarget.updateImpactPoints(robotPosition, robot.getVelocity(), robot.getHeading(),
                                     robot.angularVelocity, robot.getTime(), 1);
    currentTarget.updateInterceptImpactPoints(robotPosition, robot.getVelocity(), robot.getHeading(),
                                              robot.angularVelocity, robot.getTime(), 1);
  }

  public void onHitByBullet(HitByBulletEvent e) {
    // Only hits from the current target are counted in its data.
    if(currentTarget != null && e.getName().equals(currentTarget.name)) currentTarget.onHitByBullet(e);
  }

  public void onBulletHit(BulletHitEvent e) {
    if(currentTarget != null) currentTarget.onBulletHit(e);
  }

  public void onRobotDeath(RobotDeathEvent e) {
    if(currentTarget != null && e.getName().equals(currentTarget.name)) currentTarget.setDead();
  }

  public void onDeath(DeathEvent e) {
    // Saves the target's learned data when this robot dies.
    if(currentTarget != null) currentTarget.save();
  }

  public EvasionStrategy(StrategyManager theStrategyManager) {
    super(theStrategyManager);
  }
}
