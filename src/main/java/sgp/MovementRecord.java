/*
 * One turn's movement, which MovementLog writes as a CSV row.
 */
package sgp;

/**
 * A robot's position, velocity and heading at one turn.
 */
public class MovementRecord {
    public int time;
    public Coordinate position;
    public double velocity;
    public double heading_deg;

    public MovementRecord(int theTime, Coordinate thePosition, double theVelocity, double theHeading_deg) {
        time = theTime;
        // Copies the position, so later changes to the caller's Coordinate leave this record
        // unchanged.
        position = new Coordinate(thePosition);
        velocity = theVelocity;
        heading_deg = theHeading_deg;
    }

    public String toString() {
        return time + "," + position.x + "," + position.y + "," + velocity + "," + heading_deg;
    }
}
