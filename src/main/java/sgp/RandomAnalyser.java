package sgp;

/**
* Counts the bullets this robot fires.
*/
public class RandomAnalyser {

  /**
   * Static, so every caller shares one count, kept as long as the class stays loaded.
   */
  public static int bulletsFired = 0;

  public static void notifyBulletFired() {
    bulletsFired++;
  }
}
