package sgp;

import coop.CoopRobot;

import robocode.BulletHitEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;

/**
* JollyNinja fights with interchangeable strategies: MadHatter in melee and evasion one-on-one.
* Each turn it runs the current strategy, then executes; events go to the current strategy.
*/
public class JollyNinja extends CoopRobot {

  private static JollyNinja instance;

  public Parameters parameters;

  /**
  * Change of this robot's heading over the last turn, in degrees.
  */
  public double angularVelocity;

  /**
  * Models of this robot's own movement: where an enemy would aim at it.
  */
  public JiggleAnalyser jiggleAnalyser;
  public PatternAnalyser patternAnalyser;
  public AverageLinearAnalyser averageLinearAnalyser;
  public AntiDodgeAnalyser antiDodgeAnalyser;

  private StrategyManager strategyManager;

  /**
  * @return This round's robot object.
  */
  public static JollyNinja getInstance() {
    return instance;
  }

  public void run() {
    // Set in every run(), because Robocode creates a new robot object each round.
    instance = this;
    // Set before anything else this round reads the Environment.
    Environment.setRobot(this);
    parameters = new Parameters();
    jiggleAnalyser = new JiggleAnalyser();
    patternAnalyser = new PatternAnalyser();
    // Averages the last 50 updates, one per turn from startTurn.
    averageLinearAnalyser = new AverageLinearAnalyser(50);
    antiDodgeAnalyser = new AntiDodgeAnalyser();
    strategyManager = new StrategyManager();

    // MadHatter aims the gun and radar absolutely, whatever the body does.
    setAdjustGunForRobotTurn(true);
    setAdjustRadarForGunTurn(true);
    setAdjustRadarForRobotTurn(true);

    // Each turn queues movement, then radar, then gun, and execute() carries them out together.
    while(true) {
      // The strategy is fetched every turn, so a switch takes effect on the next turn.
      Strategy strategy = strategyManager.getStrategy();
      strategy.startTurn();
      strategy.setMovement();
      strategy.setScan();
      strategy.setGunRotation();
      strategy.endTurn();
      execute();
    }
  }

  public void onScannedRobot(ScannedRobotEvent e) {
    // Each event goes to whichever strategy is current when it arrives.
    strategyManager.getStrategy().onScannedRobot(e);
  }

  public void onHitWall(HitWallEvent e) {
    strategyManager.getStrategy().onHitWall(e);
  }

  public void onHitRobot(HitRobotEvent e) {
    strategyManager.getStrategy().onHitRobot(e);
  }

  public void onHitByBullet(HitByBulletEvent e) {
    strategyManager.getStrategy().onHitByBullet(e);
  }

  public void onBulletHit(BulletHitEvent e) {
    strategyManager.getStrategy().onBulletHit(e);
  }

  public void onRobotDeath(RobotDeathEvent e) {
    strategyManager.getStrategy().onRobotDeath(e);
  }

  public void onDeath(DeathEvent e) {
    strategyManager.getStrategy().onDeath(e);
  }
}
