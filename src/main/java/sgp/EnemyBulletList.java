package sgp;

import java.util.Vector;

/**
 * The bullets an enemy was seen to fire that are still on the battlefield.
 */
public class EnemyBulletList {
    /**
     * Holds EnemyBullet objects; callers cast what they read.
     */
    public Vector list = new Vector();
    private JollyNinja robot;

    public EnemyBulletList(JollyNinja theRobot) {
        robot = theRobot;
    }

    public void add(EnemyBullet bullet) {
        // Bullets that have left the battlefield are dropped.
        for (int i = list.size() - 1; i >= 0; i--) {
            // Bullets are pruned at the robot's current time, not at any time passed to
            // getDistance.
            if (!isOnBattleField(((EnemyBullet) list.get(i)).getPosition(robot.getTime())))
                list.remove(i);
        }
        list.add(bullet);
    }

    /**
     * @return the sum of the distances from the position to each bullet still on the
     *         battlefield at the given time
     */
    public double getDistance(Coordinate position, double time) {
        double distance = 0;
        for (int i = 0; i < list.size(); i++) {
            Coordinate bulletPosition = ((EnemyBullet) list.get(i)).getPosition(time);
            // A bullet already off the field at that time adds nothing, even if it has not yet
            // been removed.
            if (isOnBattleField(bulletPosition))
                distance += position.distanceFrom(bulletPosition);
        }
        // 0 with no bullets; more bullets give a larger sum, so only positions measured against
        // the same list compare fairly.
        return distance;
    }

    private boolean isOnBattleField(Coordinate c) {
        return c.x >= 0 && c.y >= 0 && c.x <= robot.getBattleFieldWidth()
               && c.y <= robot.getBattleFieldHeight();
    }
}
