package sgp;

import java.util.Vector;

/**
 * Bullets fired by this robot that may still hit, with the counts of bullets fired and hits.
 */
public class RobotBulletList {
    public Vector list = new Vector();
    public double currentLeadAngle = 0;
    public int firedCount = 0;
    public int hitCount = 0;

    public void add(RobotBullet bullet) {
        list.add(bullet);
        firedCount++;
    }

    public void hit() {
        hitCount++;
    }

    /**
     * @return percent of bullets fired that hit; 100 before any was fired
     */
    public double getHitPercentage(Coordinate position) {
        // With no shots yet, the rate reads as perfect.
        if (firedCount == 0) return 100;
        return 100.0 * hitCount / firedCount;
    }

    /**
     * Drops the bullets that were never fired or have flown well past the given position.
     */
    public void removeOldBullets(Coordinate position) {
        // Walks backwards so that a removal does not skip the element after it.
        for (int i = list.size() - 1; i >= 0; i--) {
            RobotBullet b = (RobotBullet) list.get(i);
            // Dropped once the flight is 100 longer than the distance from start to position. At
            // 14 a turn for 20 turns that is 280, which exceeds 150 + 100.
            if (b.bullet == null || b.bullet.getVelocity() * (Environment.getTime() - b.time)
                    > b.start.distanceFrom(position) + 100)
                list.remove(i);
        }
    }
}
