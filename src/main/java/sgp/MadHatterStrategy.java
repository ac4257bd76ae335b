package sgp;

import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.ScannedRobotEvent;

import static java.lang.Math.*;

/* ----------------------------------------------------------------------------
MAD HATTER STRATEGY
-------------------

Moves back and forth over randomly sized distances, turning towards whichever
of two predicted positions scores better, and fires at the current target.
Hands over to the evasion strategy once fewer than two opponents remain.

----------------------------------------------------------------------------- */

public class MadHatterStrategy extends Strategy {

  /** 
  * The radius of a combatant robot.
  */  
  public static double ROBOT_RADIUS = 22.5;

  private String moduleName;
  
  JollyNinja robot;
  
  boolean isLocked;
  int unsuccessfulScanCounter;
  double currentVelocity;
  private int bulletHitCount;
  private int bulletMissCount;
  
  // Constants cloned from parameters
  double MOVE_DISTANCE;
  double OPTIMUM_TARGET_DISTANCE;
  double WALL_DEFLECTION_DISTANCE;
  double POSSIBLE_MOVEMENT_RANGE;
  double MIN_MOVE_DISTANCE;
  double WALL_DISTANCE_WEIGHT;
  double TARGET_BEARING_WEIGHT_1_ON_1;
  double TARGET_BEARING_WEIGHT_MELEE;
  double CENTRE_DISTANCE_WEIGHT_MELEE;
  double CENTRE_DISTANCE_WEIGHT_1_ON_1;
  
  int MAX_VELOCITY;
  double MIN_BULLET_POWER;
  double MAX_BULLET_POWER;
  int MAX_SCAN_FAIL_COUNT;
  double ANGULAR_VELOCITY_DEG_PER_TURN;
  double RADAR_TURN_ANGLE;
  
  private JiggleAnalyser jiggleAnalyser;
  
  /**
  * Values involved in obtaining and rememebering position data.
  */
  private double previousHeading;
  Coordinate currentPosition;
  
  /**
  * The target on which we are focussing our attentions.
  */
  Target currentTarget;
  
  /**
  * Causes the Strategy to prepare itself for use.
  */
  public void reset() {
    super.reset();

    // Clone current game parameters
    OPTIMUM_TARGET_DISTANCE = robot.parameters.optimumDuelTargetDistance.getValue();
    WALL_DEFLECTION_DISTANCE = robot.parameters.wallDeflectionDistance.getValue();
    POSSIBLE_MOVEMENT_RANGE = robot.parameters.possibleMovementRange.getValue();
    MIN_MOVE_DISTANCE = robot.parameters.minimumMoveDistance.getValue();
    // ROBOT_RADIUS is static, so this changes the value for every instance and for
    // calculateBulletPower.
    ROBOT_RADIUS = robot.parameters.robotRadius.getValue();
    WALL_DISTANCE_WEIGHT = robot.parameters.mhWallDistanceWeight.getValue();
    TARGET_BEARING_WEIGHT_1_ON_1 = robot.parameters.mhTargetBearingWeight.getValue();
    
    if(currentTarget != null) currentTarget.reset();
  }
  
  /**
  * Defines the updates to be carried out prior to the main body of code
  * executed by the specific Strategy.
  */
  public void startTurn() {
    // Change in heading since endTurn() stored previousHeading on the previous turn.
    robot.angularVelocity = normalRelativeAngle(robot.getHeading() - previousHeading);
    currentPosition.set(robot.getX(),robot.getY());
    // Feeds this robot's own position, velocity and heading into the robot's jiggle analyser.
    robot.jiggleAnalyser.update(currentPosition, robot.getVelocity(), robot.getHeading());
    
    // onScannedRobot() decrements the counter for every scan, so it can drop below zero.
    if(unsuccessfulScanCounter < 0) {
      unsuccessfulScanCounter = 0;
    }
    
    // Checked every turn, so the handover happens on the first turn with fewer than two opponents.
    if(robot.getOthers() < 2) {
      strategyManager.setStrategyId(strategyManager.EVASION_STRATEGY_ID);
    }
  }

  /**
  * Defines post-execution updates to be carried out following execution of the
  * main body of code executed by the specific Strategy.
  */
  public void endTurn() {
    previousHeading = robot.getHeading();
  }
 
  /**
  * Define here the manner in which the current strategy should control
  * the robot's movement.
  */
  public void setMovement() {
    // A new leg starts only when the previous one is finished; its length is 60*random()+120,
    // between 120 and 180 with the defaults.
    if(robot.getDistanceRemaining() == 0) {
      MOVE_DISTANCE = random() * POSSIBLE_MOVEMENT_RANGE + MIN_MOVE_DISTANCE;
      // Direction alternates each leg; a velocity of 0 at start goes ahead first.
      if(currentVelocity <= 0) {
        robot.setAhead(MOVE_DISTANCE);
        currentVelocity = MAX_VELOCITY;
      } else {
        robot.setBack(MOVE_DISTANCE);
        currentVelocity = -MAX_VELOCITY;
      }
    }
    
    // Calculate two predicted positions, assuming a turn of 10 degrees
    // either way.
    double predictedPosX = robot.getX() + currentVelocity*sin(toRadians(robot.getHeading()+ANGULAR_VELOCITY_DEG_PER_TURN));
    double predictedPosY = robot.getY() + currentVelocity*cos(toRadians(robot.getHeading()+ANGULAR_VELOCITY_DEG_PER_TURN));
    Coordinate turnRightPosition = new Coordinate(predictedPosX,predictedPosY);
    
    predictedPosX = robot.getX() + currentVelocity*sin(toRadians(robot.getHeading()-ANGULAR_VELOCITY_DEG_PER_TURN));
    predictedPosY = robot.getY() + currentVelocity*cos(toRadians(robot.getHeading()-ANGULAR_VELOCITY_DEG_PER_TURN));
    Coordinate turnLeftPosition = new Coordinate(predictedPosX,predictedPosY);
    
    // Without a target the leg is still driven but no turn is chosen.
    if(currentTarget == null) return;
    
    // Evaluate the two predicted positions
    double leftEval = evaluatePosition(turnLeftPosition,currentTarget.position,
                                       robot.getHeading()-ANGULAR_VELOCITY_DEG_PER_TURN,
                                       currentTarget.heading_deg);
    double rightEval = evaluatePosition(turnRightPosition,currentTarget.position,
                                       robot.getHeading()+ANGULAR_VELOCITY_DEG_PER_TURN,
                                       currentTarget.heading_deg);
    
    // Ties turn left; the 360-degree turn keeps the robot turning until the next turn picks a
    // direction.
    if(leftEval >= rightEval) robot.setTurnLeft(360);
    else robot.setTurnRight(360);
  }
 
  /**
  * Define here the manner in which the current strategy should control
  * the robot's radar scanning mechanism.
  */
  public void setScan() {
    // isLocked is only set in onScannedRobot after currentTarget is assigned, so currentTarget is
    // non-null here.
    if(isLocked) {  
      // More than two locked turns without a scan of the target drop the lock and return to a full
      // sweep.
      if(unsuccessfulScanCounter > MAX_SCAN_FAIL_COUNT) {
        unsuccessfulScanCounter = 0;
        isLocked = false;
      } else {
        unsuccessfulScanCounter++;
        robot.scan();
        Coordinate robotPosition = new Coordinate(robot.getX(),robot.getY());
        double targetRadarAngle = (robotPosition.headingTo(currentTarget.position));
        double radarTurnRightAngle = 0;
        radarTurnRightAngle = normalRelativeAngle(targetRadarAngle - robot.getRadarHeading());
        // Overshoots the target by half of RADAR_TURN_ANGLE (20 degrees) so the sweep crosses it.
        if(radarTurnRightAngle > 0) radarTurnRightAngle += RADAR_TURN_ANGLE/2;
        else radarTurnRightAngle -= RADAR_TURN_ANGLE/2;
        robot.setTurnRadarRight(radarTurnRightAngle);
      }
    } else {
      // Two full revolutions so an unlocked radar keeps sweeping until a robot is found.
      robot.setTurnRadarRight(2*360);
    }
  }
 
  /**
  * Write here the manner in which the current strategy should control the
  * gun's rotation.  This should make the most of the information available
  * to the strategy about the target's position and velocity.
  */
  public void setGunRotation() {
    if(currentTarget == null) return;
    if(currentTarget.position == null) return;
    
    Coordinate estimatedTargetPosition = currentTarget.getEstimatedPosition(robot.getTime());
    double targetDistance = currentPosition.distanceFrom(estimatedTargetPosition);
    double bulletPower = calculateBulletPower(currentPosition,estimatedTargetPosition);
    Intercept intercept = currentTarget.gunManager.getIntercept(currentPosition,bulletPower);
    if(intercept == null) {
      robot.out.println("null intercept");
      return;
    }
    double turnAngle = normalRelativeAngle(intercept.bulletHeading_deg-robot.getGunHeading());
    robot.setTurnGunRight(turnAngle);
    
    // Fires only when the gun is within the intercept's tolerance, the impact point lies inside
    // the battlefield, the gun is cool and energy exceeds the bullet power; the printed letters
    // trace which checks passed.
    if(Math.abs(turnAngle) <= intercept.angleThreshold) {
      robot.out.print("d ("+intercept.impactPoint.x+','+intercept.impactPoint.y+")");
      if(intercept.impactPoint.x > 0 && intercept.impactPoint.x < robot.getBattleFieldWidth()
         && intercept.impactPoint.y > 0 && intercept.impactPoint.y < robot.getBattleFieldHeight()) {
        robot.out.print("e");
        if(robot.getGunHeat() == 0 && robot.getEnergy() > bulletPower) {
           robot.out.print("f");
          currentTarget.fire(bulletPower);
        }
      }
    robot.out.println("|");
    }
  }
    
  /**
  * Describes the action performed by the current Strategy if the robot
  * hits a wall.
  */
  public void onHitWall(HitWallEvent e) {
    // A bearing of 90 degrees or more means the wall is behind, so the robot moves ahead.
    if(abs(e.getBearing()) >= 90) { 
      robot.setAhead(MOVE_DISTANCE);
      currentVelocity = MAX_VELOCITY;
    } else {
      robot.setAhead(-MOVE_DISTANCE);
      currentVelocity = -MAX_VELOCITY;
    }
    // Executes at once so the new move applies within the event.
    robot.execute();   
  }

  /**
  * Describes the action performed by the current Strategy, if the robot
  * hits another robot.
  */
  public void onHitRobot(HitRobotEvent e) {
    // If target is directly in front of robot the robot backs away as fast as it can
    if(e.getBearing() > -90 && e.getBearing() < 90) { 
      robot.setBack(MOVE_DISTANCE);
      currentVelocity = -MAX_VELOCITY;
    } else {
      // if target is directly behind the robot it moves forward away from it
      robot.setAhead(MOVE_DISTANCE);
      currentVelocity = MAX_VELOCITY;
    }
    
    robot.execute();
  }
 
  /**
  * Describes the action performed by the current Strategy, if the robot
  * detects another robot with its scanning radar.
  */
  public void onScannedRobot(ScannedRobotEvent e) {
    // Every scan counts as success for the lock counter, not only scans of the current target.
    unsuccessfulScanCounter--;
    
    Coordinate robotPosition = new Coordinate(robot.getX(),robot.getY());
    double distance = e.getDistance();
    
    // Only attend to this robot if it is nearer than the current target
    if(currentTarget != null && !e.getName().equals(currentTarget.name)
                             && distance > robotPosition.distanceFrom(currentTarget.position)
                             && isLocked) {
                               return;
                             }
    // A different name replaces the target and discards its history; the same name keeps it.
    boolean isNewTarget = true;
    if(currentTarget != null) isNewTarget = !e.getName().equals(currentTarget.name);
    if(isNewTarget) {
      currentTarget = new Target(moduleName,e.getName(),robot);
      currentTarget.reset();
    }
    isLocked = true;
    // Updated after any replacement, so the new target gets this scan as its first data.
    currentTarget.update(e,robot.getTime());
  }
  
  /**
  * Describes the action performed by the current Strategy if the robot
  * is hit by a bullet.
  */
  public void onHitByBullet(HitByBulletEvent e) {  
  }
  

  /**
  * Describes the action performed by the current Strategy, if the robot is
  * destroyed.
  */
  public void onDeath(DeathEvent event){
  }
 
  /**
  * Evaluates a position from the point of view of our specific combat requirements.
  * The value returned is higher for better positions and lower for worse positions.
  * For example, we would like to score a point for being near the optimum distance
  * to the target per se.  However, we would also like to give a particular combatant
  * an advantage by scoring additional points for being in that reference position.  These
  * separate goodnesses would be combined...
  * @param robotPosition The position of the robot whose position is being evaluated
  * @param targetPosition The position of the target robot
  * @param targetHeading The heading of the target robot
  * @param robotHeading The heading being evaluated for the robot being evaluated.
  */
  final double evaluatePosition(Coordinate robotPosition, Coordinate targetPosition,
                                        double robotHeading, double targetHeading) 
  {
    // Measure the distance to the target
    double dX = targetPosition.x-robotPosition.x;
    double dY = targetPosition.y-robotPosition.y;
    double distance = targetPosition.distanceFrom(robotPosition);
    
    // We get better points if we are the optimum distance(s) from the target
    double targetGoodness = -abs(distance-OPTIMUM_TARGET_DISTANCE);
    
    // We get better points if we are further from the walls.  Subtract points
    // for being too near walls...
    double wallGoodnessX = 0.0;
    double wallGoodnessY = 0.0;
    
    // The penalty grows linearly into the margin, e.g. x = 40 with margin 100 and weight 3 scores
    // -180; a far-side check overrides the near-side one.
    if(robotPosition.x < WALL_DEFLECTION_DISTANCE) {
      wallGoodnessX = -WALL_DISTANCE_WEIGHT*(WALL_DEFLECTION_DISTANCE-robotPosition.x);
    }
    if(robotPosition.y < WALL_DEFLECTION_DISTANCE) {
      wallGoodnessY = -WALL_DISTANCE_WEIGHT*(WALL_DEFLECTION_DISTANCE-robotPosition.y); 
    }
    if(robotPosition.x > robot.getBattleFieldWidth() - WALL_DEFLECTION_DISTANCE) {
      wallGoodnessX = WALL_DISTANCE_WEIGHT*(robot.getBattleFieldWidth() - WALL_DEFLECTION_DISTANCE - robotPosition.x);
    }
    if(robotPosition.y > robot.getBattleFieldHeight() - WALL_DEFLECTION_DISTANCE) {
      wallGoodnessY = WALL_DISTANCE_WEIGHT*(robot.getBattleFieldHeight() - WALL_DEFLECTION_DISTANCE - robotPosition.y); 
    }

    // Score the bearing to the target (one-on-one only).
    double bearing_deg = normalRelativeAngle(robotHeading - toDegrees(Math.atan2(dX,dY)));
    double bearingWeight = TARGET_BEARING_WEIGHT_MELEE;
    if(robot.getOthers() == 1) bearingWeight = TARGET_BEARING_WEIGHT_1_ON_1;
    // Zero when the target is at 90 degrees to the heading and worst at 0 or 180; e.g. a 30-degree
    // bearing with weight 0.1 scores -6.
    double bearingGoodness = -bearingWeight*abs(abs(bearing_deg)-90);
    
    // Score the distance from the centre of the playing area (melee only).
    Coordinate centrePosition = new Coordinate(robot.getBattleFieldWidth()/2,robot.getBattleFieldHeight()/2);
    double centreDistanceWeight = CENTRE_DISTANCE_WEIGHT_MELEE;
    // In melee the distance from the centre is added with weight 1, so positions farther from the
    // centre score higher.
    if(robot.getOthers() == 1) centreDistanceWeight = CENTRE_DISTANCE_WEIGHT_1_ON_1;
    double centreGoodness = robotPosition.distanceFrom(centrePosition)*centreDistanceWeight;
    
    // These values, together with additional values that may be required to
    // support this strategy, should be combined intelligently in order to
    // evaluate the overall combat suitability of the current position.
    return (targetGoodness+wallGoodnessX+wallGoodnessY+bearingGoodness+centreGoodness);
  }
  
  /**
  * Calculates the bullet power to use, based on the distance between
  * the robot and the target.
  */
  private final double calculateBulletPower(Coordinate robotPosition, Coordinate targetPosition) {
    double distance = robotPosition.distanceFrom(targetPosition);
    // Power falls by 1 per 300 units beyond touching distance: 3 at 45 units, 2 at 345, clamped to
    // [0.5, 3].
    double power = MAX_BULLET_POWER-((distance-2*ROBOT_RADIUS)/300);
    power = max(MIN_BULLET_POWER,power);
    power = min(MAX_BULLET_POWER,power);
    return power;
  }
  
  /**
  * Used to reset all various object variables to their default values.
  */
  private final void initialize() {
    moduleName = "-MH-";
    robot = null;
    
    isLocked = false;
    unsuccessfulScanCounter = 0;
    currentVelocity = 0;
    bulletHitCount = 0;
    bulletMissCount = 0;

    // Default only; setMovement() picks a new distance for each leg.
    MOVE_DISTANCE = 150.0;
    OPTIMUM_TARGET_DISTANCE = 200.0;
    WALL_DEFLECTION_DISTANCE = 100.0;
    POSSIBLE_MOVEMENT_RANGE = 60.0;
    MIN_MOVE_DISTANCE = 120.0;
    WALL_DISTANCE_WEIGHT = 3;
    TARGET_BEARING_WEIGHT_1_ON_1 = 0.1;
    TARGET_BEARING_WEIGHT_MELEE = 0.0;
    CENTRE_DISTANCE_WEIGHT_MELEE = 1.0;
    CENTRE_DISTANCE_WEIGHT_1_ON_1 = 0.0;
    MAX_VELOCITY = 8;
    MIN_BULLET_POWER = 0.5;
    MAX_BULLET_POWER = 3.0;
    MAX_SCAN_FAIL_COUNT = 2;
    ANGULAR_VELOCITY_DEG_PER_TURN = 10;
    RADAR_TURN_ANGLE = 40;
    jiggleAnalyser = null;
    
    previousHeading = 0.0;
    currentPosition = new Coordinate();
    currentTarget = null;
  }
  
  /**
  * Constructor .
  */
  public MadHatterStrategy(StrategyManager theStrategyManager) {
    super(theStrategyManager);
    
    initialize();
    // Must follow initialize(), which sets robot to null.
    robot = JollyNinja.getInstance();
    jiggleAnalyser = new JiggleAnalyser();
  } 
}
