package sgp;

/**
* The robot's game parameters, read by the strategies when they reset.  The defaults are the
* values MadHatterStrategy starts with.
*/
public class Parameters {

  /**
   * Strategies read these when they reset, so a value changed mid-round takes effect only at the
   * next reset.
   */
  public Parameter optimumDuelTargetDistance = new Parameter(200);
  public Parameter wallDeflectionDistance = new Parameter(100);
  public Parameter possibleMovementRange = new Parameter(60);
  public Parameter minimumMoveDistance = new Parameter(120);
  public Parameter robotRadius = new Parameter(22.5);
  public Parameter mhWallDistanceWeight = new Parameter(3);
  public Parameter mhTargetBearingWeight = new Parameter(0.1);
}
