package sgp;

import static org.junit.Assert.*;
import static java.lang.Math.*;

import org.junit.Test;

import robocode.Bullet;

/**
 * Each aiming model's intercept against a target that moves as the model assumes, and the gun's
 * choice of model.
 */
public class GunTest {
    static final Coordinate START = new Coordinate(100, 100);
    static final double POWER = 2;

    JollyNinja robot = TestRobot.create();
    JiggleAnalyser jiggle = new JiggleAnalyser();
    PatternAnalyser pattern = new PatternAnalyser();
    AverageLinearAnalyser average = new AverageLinearAnalyser(50);
    AntiDodgeAnalyser antiDodge = new AntiDodgeAnalyser();
    /**
     * The model constants index these analysers in the manager.
     */
    InterceptManager manager = new InterceptManager(jiggle, pattern, average, antiDodge, null, null);

    /** path[t] is the target t turns from now; it moves on from path[0] with this heading and velocity. */
    void assertHits(int model, Coordinate[] path, double heading, double velocity, double turnRate) {
        Intercept i = manager.getIntercept(START, path[0], heading, velocity, turnRate, POWER, model);
        // The impact time, rounded, indexes the path, so a path must outlast the flight.
        Coordinate actual = path[(int) round(i.impactTime)];
        // 18 is half the width of a 36-pixel Robocode robot.
        assertTrue("model " + model + " missed by " + actual.distanceFrom(i.impactPoint),
                   actual.distanceFrom(i.impactPoint) < 18);
        // The bullet is there at impactTime, flying along bulletHeading_deg.
        assertEquals((20 - 3 * POWER) * i.impactTime, START.distanceFrom(i.impactPoint), 0.5);
        assertEquals(START.headingTo(i.impactPoint), i.bulletHeading_deg, 1e-6);
    }

    /** Moves a robot turn by turn, turning first as Robocode does, from (500, 400). */
    static Coordinate[] move(double[] velocity, double[] turn, double heading) {
        Coordinate[] path = new Coordinate[velocity.length];
        path[0] = new Coordinate(500, 400);
        for (int t = 1; t < path.length; t++) {
            // Turns before moving, as Robocode does. turn[0] and velocity[0] are unused, since
            // path[0] is the start.
            heading += turn[t];
            path[t] = new Coordinate(path[t - 1].x + velocity[t] * sin(toRadians(heading)),
                                     path[t - 1].y + velocity[t] * cos(toRadians(heading)));
        }
        return path;
    }

    static double[] repeat(int n, double... values) {
        double[] a = new double[n];
        // Values cycle, e.g. repeat(5, 1, 2) gives 1, 2, 1, 2, 1.
        for (int i = 0; i < n; i++) a[i] = values[i % values.length];
        return a;
    }

    @Test
    public void eachModelHitsATargetMovingAsItAssumes() {
        // A stopped target, so head-on aim is exact.
        assertHits(InterceptManager.HEAD_ON, move(repeat(200, 0), repeat(200, 0), 0), 90, 8, 0);
        assertHits(InterceptManager.LINEAR, move(repeat(200, 8), repeat(200, 0), 30), 30, 8, 0);
        assertHits(InterceptManager.CIRCULAR, move(repeat(200, 8), repeat(200, 4), 0), 0, 8, 4);

        // Back and forth between two stops, 10 turns a leg.
        double[] legs = repeat(400, 0, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 0, -8, -8, -8, -8, -8, -8, -8, -8, -8, -8);
        Coordinate[] path = move(legs, repeat(400, 0), 90);
        for (int t = 0; t < 300; t++) {
            TestRobot.time = t;
            jiggle.update(path[t], legs[t], 90);
        }
        assertTrue(jiggle.isJiggling);
        // The tail starts at 299, so path[0] is the target's position now.
        assertHits(InterceptManager.JIGGLE, tail(path, 299), 90, legs[299], 0);
        // Back along its own heading, not off it, to the next stop.
        assertTrue(path[307].distanceFrom(jiggle.getEstimatedPosition(8)) < 18);

        // A repeating weave: the pattern is replayed from its last occurrence.
        double[] weave = repeat(400, 8);
        // An 8-turn cycle: four turns of 10 right, then four of 10 left.
        double[] turns = repeat(400, 10, 10, 10, 10, -10, -10, -10, -10);
        path = move(weave, turns, 0);
        double heading = 0;
        // Starts at 1 and adds turns[t] just as move does, so the headings match the path. 59
        // moves hold several cycles to match.
        for (int t = 1; t < 60; t++) {
            heading += turns[t];
            pattern.update(path[t], 8, heading, t);
        }
        assertHits(InterceptManager.PATTERN, tail(path, 59), heading, 8, 0);

        // A zigzag whose average drifts right at 8 sin 45.
        path = new Coordinate[200];
        for (int t = 0; t < 200; t++) {
            // x gains 8 sin 45 ≈ 5.66 a turn, while y alternates between 400 and 403.
            path[t] = new Coordinate(500 + 8 * sin(toRadians(45)) * t, 400 + 3 * (t % 2));
            // Headings 45 and 135 average to east, at 8 sin 45 a turn.
            if (t <= 50) average.update(path[t], 8, t % 2 == 0 ? 45 : 135);
        }
        assertHits(InterceptManager.AVERAGE_LINEAR, tail(path, 50), 135, 8, 0);

        // After each shot at it the robot strafes to its right at 6 a turn.
        for (int shot = 0; shot < 3; shot++) {
            Coordinate p = new Coordinate(300, 100 * shot + 100);
            // Times 0, 200 and 400 keep the three shots apart.
            antiDodge.update(p, 0, 0, 200 * shot);
            antiDodge.notifyRobotBulletFired();
            for (int k = 1; k <= 100; k++)
                antiDodge.update(new Coordinate(p.x + 6 * k, p.y), 6, 0, 200 * shot + k);
        }
        // The target now stands at (500, 400), so only the learned dodge leads it east at 6.
        antiDodge.update(new Coordinate(500, 400), 0, 0, 1000);
        path = move(repeat(200, 6), repeat(200, 0), 90);
        assertHits(InterceptManager.ANTI_DODGE, path, 0, 0, 0);
    }

    static Coordinate[] tail(Coordinate[] path, int from) {
        Coordinate[] t = new Coordinate[path.length - from];
        System.arraycopy(path, from, t, 0, t.length);
        return t;
    }

    @Test
    public void withTooLittleHistoryTheModelsFallBackToTheStraightLine() {
        Coordinate p = new Coordinate(500, 400);
        // A single update is too few moves for any match.
        pattern.update(p, 8, 90, 0);
        antiDodge.update(p, 8, 90, 0);
        Intercept linear = manager.getIntercept(START, p, 90, 8, 0, POWER, InterceptManager.LINEAR);
        for (int model : new int[] {InterceptManager.JIGGLE, InterceptManager.PATTERN,
                                    InterceptManager.ANTI_DODGE}) {
            Intercept i = manager.getIntercept(START, p, 90, 8, 0, POWER, model);
            assertEquals(linear.impactPoint.x, i.impactPoint.x, 1e-6);
            assertEquals(linear.impactPoint.y, i.impactPoint.y, 1e-6);
        }
    }

    @Test
    public void theGunAimsWithTheModelThatHitsBest() {
        Target target = new Target("-T-", "enemy", robot);
        target.position = new Coordinate(400, 300);
        GunManager gun = target.gunManager;
        int[] models = new int[3];
        Bullet hit = null;
        for (int shot = 0; shot < 3; shot++) {
            gun.getIntercept(START, 2);
            Bullet bullet = new Bullet(0, 100, 100, 2, "me", null, true, shot);
            RobotBullet fired = new RobotBullet(START, bullet);
            gun.notifyBulletFired(fired);
            models[shot] = fired.model;
            // Only the second shot hits.
            if (shot == 1) gun.notifyBulletHit(bullet);
        }
        // Untried models count as hitting: the first misses, the second hits and is kept.
        assertArrayEquals(new int[] {0, 1, 1}, models);
    }

    @Test
    public void aModelThatAimsOutsideTheFieldGivesWayToHeadOn() {
        Target target = new Target("-T-", "enemy", robot);
        // At x 780 with heading 90, the straight line leads east past the wall.
        target.position = new Coordinate(780, 300);
        target.heading_deg = 90;
        target.velocity = 8;
        GunManager gun = target.gunManager;
        gun.getIntercept(START, 2);
        Bullet bullet = new Bullet(0, 100, 100, 2, "me", null, true, 0);
        gun.notifyBulletFired(new RobotBullet(START, bullet));
        // Head-on has missed, so the straight line leads, but it aims past the east wall.
        assertEquals(780, gun.getIntercept(START, 2).impactPoint.x, 1e-9);
    }
}
