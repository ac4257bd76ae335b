/*
 * Keeps the running robot in static fields so that any class can read its time, position, heading,
 * velocity and the field size. setRobot must run before any getter, because the getters use the
 * stored robot.
 */
package sgp;

import robocode.AdvancedRobot;

/**
* A static view of the running robot, set by the robot at the start of run().
*/
public class Environment {

  /**
   * Copied once in setRobot, so these stay 0 until then.
   */
  public static double battleFieldWidth;
  public static double battleFieldHeight;

  private static AdvancedRobot robot;

  public static void setRobot(AdvancedRobot theRobot) {
    robot = theRobot;
    battleFieldWidth = robot.getBattleFieldWidth();
    battleFieldHeight = robot.getBattleFieldHeight();
  }

  public static AdvancedRobot getRobot() {
    return robot;
  }

  public static long getTime() {
    return robot.getTime();
  }

  public static double getX() {
    return robot.getX();
  }

  public static double getY() {
    return robot.getY();
  }

  public static double getHeading() {
    return robot.getHeading();
  }

  public static double getHeadingRadians() {
    return robot.getHeadingRadians();
  }

  public static double getVelocity() {
    return robot.getVelocity();
  }

  /**
   * Builds a new Coordinate on each call.
   */
  public static Coordinate getRobotPosition() {
    return new Coordinate(robot.getX(),robot.getY());
  }
}
