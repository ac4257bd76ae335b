package sgp;

/**
 * The rate at which enemy bullets hit while each dodge model was in use: each shot moves the
 * model's rate towards 1 if it hits and towards 0 if not, by the given factor.
 */
public class HitRateArray {
    /**
     * All rates start at 0, so model 0 is chosen first.
     */
    private double[] rate = new double[InterceptManager.MODEL_COUNT];
    private double factor;

    public HitRateArray(double theFactor) {
        factor = theFactor;
    }

    public void handleBulletFired(int i) {
        // Decays towards 0: with factor 0.1, a rate of 0.5 falls to 0.45.
        rate[i] *= 1 - factor;
    }

    public void handleBulletHit(int i) {
        // Added after the decay for the same shot, so a hit moves the rate towards 1: 0.45 + 0.1 =
        // 0.55.
        rate[i] += factor;
    }

    /**
     * @return the first model with the lowest hit rate
     */
    public int getMinimumRateIndex() {
        int min = 0;
        // The strict comparison keeps the earliest model on a tie.
        for (int i = 1; i < rate.length; i++)
            if (rate[i] < rate[min]) min = i;
        return min;
    }
}
