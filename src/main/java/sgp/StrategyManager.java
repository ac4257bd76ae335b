package sgp;

/**
* Holds JollyNinja's strategies and which one is in use: MadHatter in melee, evasion once
* fewer than two opponents remain.
*/
public class StrategyManager {

  public static final int MAD_HATTER_STRATEGY_ID = 0;
  public static final int EVASION_STRATEGY_ID = 1;

  private Strategy[] strategies;
  /**
   * -1 matches no strategy, so the first setStrategyId always resets.
   */
  private int strategyId = -1;

  /**
  * Needs JollyNinja.getInstance() and its parameters, which the strategies read.
  */
  public StrategyManager() {
    // The array order must match the ID constants above.
    strategies = new Strategy[] {new MadHatterStrategy(this), new EvasionStrategy(this)};
    setStrategyId(MAD_HATTER_STRATEGY_ID);
  }

  /**
  * Switches to the given strategy and resets it; the strategy in use is left as it is.
  */
  public void setStrategyId(int id) {
    // Selecting the current strategy again keeps its state instead of resetting it mid-round.
    if(id == strategyId) return;
    strategyId = id;
    strategies[id].reset();
  }

  public Strategy getStrategy() {
    return strategies[strategyId];
  }
}
