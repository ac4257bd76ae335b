package sgp;

import robocode.Bullet;

/**
 * A bullet fired by this robot, with where and when it was fired and the aiming model used.
 */
public class RobotBullet {
    public Coordinate start;
    public Bullet bullet;   // null when the gun did not fire
    public double time;
    /**
     * Stays LINEAR unless the gun sets the model it aimed with.
     */
    public int model = InterceptManager.LINEAR;

    public RobotBullet(Coordinate startPosition, Bullet theBullet) {
        start = new Coordinate(startPosition);
        bullet = theBullet;
        // RobotBulletList multiplies the turns since this time by the bullet's velocity to get its
        // flight distance.
        time = Environment.getTime();
    }
}
