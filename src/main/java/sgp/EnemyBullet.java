package sgp;

/**
 * A bullet an enemy was seen to fire, assumed aimed as the current dodge model predicts.
 */
public class EnemyBullet {
    public Coordinate start;
    public double time;       // time it was fired
    public double power;
    public double heading_deg;

    public EnemyBullet(Coordinate startPosition, double fireTime, double bulletPower, double bulletHeading_deg) {
        // Copied so that later changes to the caller's Coordinate do not move the start.
        start = new Coordinate(startPosition);
        time = fireTime;
        power = bulletPower;
        heading_deg = bulletHeading_deg;
    }

    /**
     * @return where the bullet is at the given time
     */
    public Coordinate getPosition(double currentTime) {
        // Robocode bullet speed is 20 - 3 * power, e.g. power 3 travels 11 pixels per turn.
        double distance = (20 - 3 * power) * (currentTime - time);
        return new Coordinate(start.x + distance * Math.sin(Math.toRadians(heading_deg)),
                              start.y + distance * Math.cos(Math.toRadians(heading_deg)));
    }
}
