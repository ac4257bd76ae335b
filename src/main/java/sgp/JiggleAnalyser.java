package sgp;

import java.io.Serializable;

import static java.lang.Math.*;

/**
* A JiggleAnalyser object attempts to analyse the behaviour of another robot
* and to model its behaviour as a periodic movement with a known period
* and a known maximum jiggle length (even if the robot is not moving
* at the moment at which this class is instantiated, and even if the
* precise nature of its motion changes).
*/
public class JiggleAnalyser implements Serializable {

  /**
   * The two most recent stops form the endpoints of the leg being modelled; reset() parks them at
   * distinct negative coordinates so the first real stop never matches either.
   */
  private Coordinate stoppedPosition0; // most recent stopped position
  private Coordinate stoppedPosition1; // second most recent stopped position
  private Coordinate nextStoppedPosition;
  
  private Coordinate position;
  private double velocity;
  private double previousVelocity;
  private double velocity2;
  private double previousTime;
  private double distanceFromStoppedPosition;
  private double timeInCurrentMovement;
  
  // the distances between jiggles
  private double jiggleLength0;
  private double jiggleLength1;
  
  // the times (in ticks) spent stationary (used to try to detect strange behaviour, e.g.: 5,2,4,1,5,2,4,1, etc)
  private int stopDuration0;
  private int stopDuration1; 
  
  private double stoppedTime0;
  private double stoppedTime1;
  
  /**
   * Set once in initialize(): legs of up to 200 count as jiggles, with 40 units of overshoot and 5
   * ticks of extra time allowed.
   */
  private double MAX_JIGGLE_LENGTH;
  private double JIGGLE_OVERSHOOT_THRESHOLD;
  private double JIGGLE_EXTRA_TIME_THRESHOLD;
  
  public boolean isJiggling;
  private boolean lastIsJiggling;
  
  public boolean isOscilating;
  private boolean lastIsOscilating;
  
  public boolean isUpdated;
    
  public void reset() {
    isJiggling = false;
    isOscilating = false;
    isUpdated = true;
    // Two different positions off the battlefield, so the first stop is always seen as a new stop.
    stoppedPosition0.set(-1000,-1000);
    stoppedPosition1.set(-2000,-2000);
    // Both legs start at 1000, above MAX_JIGGLE_LENGTH, so jiggling needs two real stops after a
    // reset.
    jiggleLength0 = 1000;
    jiggleLength1 = 1000;
    stopDuration0 = 0;
    stopDuration1 = 0;
    stoppedTime0 = 0;
    stoppedTime1 = 0;
    distanceFromStoppedPosition = 0;
    velocity = 0;
    previousVelocity = 0;
    previousTime = 0;
    velocity2 = 0;
  }
  
  private final int sign(double x) {
    if(x > 0) return 1;
    if(x < 0) return -1;
    return 0;
  }
  
  /**
   * The update method must be called once per turn, and is intended to be called
   * from within the strategy's startTurn routine.  The input parameters should not
   * in general be simply the other robot's raw values, but should be filtered
   * (e.g.: timestamped as they were retreived from the radar scan, converted to 
   * absolute coords if the scan was polar)
   */
  public void update(Coordinate currentPosition, double currentVelocity, double currentHeading_deg)
  {
    position.set(currentPosition);
    velocity = currentVelocity;
    timeInCurrentMovement = Environment.getTime()-stoppedTime0;
    
    // Speed that is zero or has flipped sign since last tick counts as a stop, so a direct
    // reversal ends a leg without a zero-speed tick.
    if(velocity != 0 && (sign(velocity) + sign(previousVelocity)) != 0) {
      updateMoving(currentPosition,currentVelocity,currentHeading_deg);
    } else {
      updateStopped(currentPosition,currentVelocity,currentHeading_deg);
    }
    // True only on the tick when either flag flips, not while it holds.
    isUpdated = ((!lastIsJiggling && isJiggling) || (lastIsJiggling && !isJiggling) ||
                 (!lastIsOscilating && isOscilating) || (lastIsOscilating && !isOscilating));
    lastIsJiggling = isJiggling;
    lastIsOscilating = isOscilating;
    previousVelocity = velocity;
    velocity2 = previousVelocity;
    previousTime = Environment.getTime();
  }
  
  public void updateStopped(Coordinate currentPosition, double currentVelocity, double currentHeading_deg)
  {
    if(position.isEqualTo(stoppedPosition0)){
      // the target has not moved
      stopDuration0++;
      // A stop lasting 3 or more ticks longer than the previous one clears jiggling, and this
      // branch never sets it again.
      isJiggling = (stopDuration0 < stopDuration1+3) && isJiggling;
    } else {
      // the robot has just stopped at a new position
      jiggleLength1 = jiggleLength0;
      jiggleLength0 = position.distanceFrom(stoppedPosition0);
      stoppedPosition1.set(stoppedPosition0);
      stoppedPosition0.set(position);
      // The next stop is predicted as the previous one, assuming back-and-forth motion until
      // updateMoving projects it.
      nextStoppedPosition.set(stoppedPosition1);
      stopDuration1 = stopDuration0;
      stopDuration0 = 0;
      stoppedTime1 = stoppedTime0;
      stoppedTime0 = Environment.getTime();
      timeInCurrentMovement = 0;
      distanceFromStoppedPosition = 0;
          
      // Both of the last two legs must be within MAX_JIGGLE_LENGTH, e.g. legs of 150 and 180
      // qualify but 150 and 250 do not.
      isJiggling = (jiggleLength1 <= MAX_JIGGLE_LENGTH && jiggleLength0 <= MAX_JIGGLE_LENGTH);
    }
  }
  
  public void updateMoving(Coordinate currentPosition, double currentVelocity, double currentHeading_deg)
  {
    // Time between the last two stops, used as the period of one leg; it is zero or equal to
    // stoppedTime0 until two stops exist.
    double cycleTime = (stoppedTime0-stoppedTime1);
    distanceFromStoppedPosition = position.distanceFrom(stoppedPosition0);
    double distanceFromLastStoppedPosition = position.distanceFrom(stoppedPosition1);
    
    double signV = currentVelocity>=0?1:-1;
    // Projects the rest of the previous leg along the heading, flipped when reversing; e.g. leg
    // 100 with 30 travelled places the stop 70 further on.
    nextStoppedPosition.set(position.x+signV*(jiggleLength0-distanceFromStoppedPosition)*sin(toRadians(currentHeading_deg)),
                            position.y+signV*(jiggleLength0-distanceFromStoppedPosition)*cos(toRadians(currentHeading_deg)));
    
    // Being within one leg length of the stop before last means the robot is heading back.
    isOscilating = distanceFromLastStoppedPosition < jiggleLength0;
  
    // Jiggling holds while the robot stays within leg plus 40 of its last stop, moves for no more
    // than cycle plus 5 ticks, and both legs are within limits.
    isJiggling = distanceFromStoppedPosition < (JIGGLE_OVERSHOOT_THRESHOLD+jiggleLength0) &&
                 timeInCurrentMovement < JIGGLE_EXTRA_TIME_THRESHOLD+cycleTime &&
                 jiggleLength1 <= MAX_JIGGLE_LENGTH && jiggleLength0 <= MAX_JIGGLE_LENGTH;
  }
  
  public Coordinate getEstimatedPosition(double time)
  {
    double cycleTime = (stoppedTime0-stoppedTime1);
    double movingTime = cycleTime - stopDuration0; // approximate length of movment phase of cycle
    double v = jiggleLength0/movingTime;  //estimated velocity of robot given the time and distance of its jiggle
    double k;
    // An oscillation returns to its start, so its period is two cycles, e.g. cycleTime 10 repeats
    // every 20 ticks.
    double transformedTime = isOscilating?(time+timeInCurrentMovement)%(2*cycleTime):(time+timeInCurrentMovement)%cycleTime;
    double x;
    double y;
        
    // Calculate the fraction of (jiggleLength0 of) of the distance between jiggles.
    // Note, all time parameters/variables are relative as this function is called from outside 
    // (e.g., a gun).  All time values should be converted to absolute time relative to the 
    // shooting bot.
    k = distanceFromStoppedPosition/jiggleLength0;
    // k rises from 0 to 1 over the moving phase, holds at 1, falls back to 0 over the next moving
    // phase, then holds at 0; e.g. cycleTime 10 and stopDuration0 3 give movingTime 7, and t = 4
    // gives k = 4/7.
    if(isOscilating) {
      if(transformedTime < movingTime) {
        k = v*transformedTime/jiggleLength0;
      } else {
        if(transformedTime < cycleTime) {
          k = 1;
        } else {
          if(transformedTime < (cycleTime+movingTime)) {
            k = 1 - v*(transformedTime-cycleTime)/jiggleLength0;
          } else {
            k = 0;
          }
        }
      }
    } else {
      if(transformedTime < movingTime) {
        // Without oscillation, whole elapsed cycles are added, so the estimate keeps extending
        // past nextStoppedPosition in a straight line.
        k = floor((time+timeInCurrentMovement)/cycleTime) + transformedTime/movingTime;
      } else {
        if(transformedTime <= cycleTime) {
          k = ceil((time+timeInCurrentMovement)/cycleTime);
        }
      }
    }
    
    //calculate the coordinates based on the fraction of the distance between the stopped positions
    x = stoppedPosition0.x + k*(nextStoppedPosition.x-stoppedPosition0.x);
    y = stoppedPosition0.y + k*(nextStoppedPosition.y-stoppedPosition0.y);
        
    return new Coordinate(x,y);
  }
  
  /**
   * Must run before reset(), which calls set() on the coordinates created here.
   */
  private final void initialize() {
    stoppedPosition0 = new Coordinate();
    stoppedPosition1 = new Coordinate();
    nextStoppedPosition = new Coordinate();
    position = new Coordinate();
    velocity = 0;
    previousVelocity = 0;
    velocity2 = 0;
    previousTime = 0;
    distanceFromStoppedPosition = 0;
    timeInCurrentMovement = 0;
    MAX_JIGGLE_LENGTH = 200;
    JIGGLE_OVERSHOOT_THRESHOLD = 40;
    JIGGLE_EXTRA_TIME_THRESHOLD = 5;
    isJiggling = false;
    lastIsJiggling = false;
    isOscilating = false;
    lastIsOscilating = false;
    isUpdated = false;
  }
  
  /**
  * Constructor.  
  */
  public JiggleAnalyser() {
    initialize();
    reset();
  }
  
}
