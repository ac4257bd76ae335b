/*
 * Battle-free checks that build objects directly: heading and angle wrapping, model choice by hit
 * rate, impact timing, hit and shot accounting on a Target, and a prediction-error weight that
 * stays a number. Tests that feed scans set TestRobot.time first, as Target's updates are given
 * matching times.
 */
package sgp;

import static org.junit.Assert.*;

import org.junit.Test;

import robocode.Bullet;
import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.ScannedRobotEvent;

/**
 * The conventions and rules the jobs rest on.
 */
public class RulesTest {
    @Test
    public void headingsRunClockwiseFromUp() {
        Coordinate c = new Coordinate(100, 100);
        // Heading 0 points to +y and 90 to +x, and due west comes back as -90, not 270.
        assertEquals(0, c.headingTo(new Coordinate(100, 150)), 1e-9);
        assertEquals(90, c.headingTo(new Coordinate(150, 100)), 1e-9);
        assertEquals(180, c.headingTo(new Coordinate(100, 50)), 1e-9);
        assertEquals(-90, c.headingTo(new Coordinate(50, 100)), 1e-9);
    }

    @Test
    public void relativeAnglesFallInMinus180To180() {
        // Traced: 270 % 360 = 270, which is above 180, giving -90; -270 is at most -180, giving
        // 90; -180 also becomes 180; 540 % 360 = 180 stays; -390 % 360 = -30.
        assertEquals(-90, Strategy.normalRelativeAngle(270), 1e-9);
        assertEquals(90, Strategy.normalRelativeAngle(-270), 1e-9);
        assertEquals(180, Strategy.normalRelativeAngle(-180), 1e-9);
        assertEquals(180, Strategy.normalRelativeAngle(540), 1e-9);
        assertEquals(-30, Strategy.normalRelativeAngle(-390), 1e-9);
    }

    @Test
    public void hitRateArrayPicksTheLeastHitModel() {
        // Each model fires once and every one but model 3 hits, so model 3 alone has no hits and
        // the lowest rate.
        HitRateArray rates = new HitRateArray(0.2);
        for (int i = 0; i < InterceptManager.MODEL_COUNT; i++) {
            rates.handleBulletFired(i);
            if (i != 3) rates.handleBulletHit(i);
        }
        assertEquals(3, rates.getMinimumRateIndex());
    }

    @Test
    public void impactsCountOnlyWhileInFlight() {
        Impact impact = new Impact();
        Coordinate p = new Coordinate(100, 200);
        // An unset impact gives 0; after set, a time inside the flight (15) gives a distance and
        // one past it (21) gives 0 again.
        assertEquals(0, impact.distanceFrom(p, 5), 0);
        impact.set(new Coordinate(100, 100), 20, new Coordinate(0, 0), 0, 2, 10, 2);
        assertEquals(200, impact.distanceFrom(p, 15), 1e-9);
        assertEquals(0, impact.distanceFrom(p, 21), 0);
    }

    @Test
    public void aHitMovesTheDodgeModelAwayFromTheOneThatHit() {
        Target target = new Target("-T-", "enemy", TestRobot.create());
        Bullet bullet = new Bullet(0, 0, 0, 1, "enemy", "me", true, 1);
        // The first hit is counted against the starting model (2), the second against the model
        // chosen after it (0), so model 1 is then the least hit.
        target.onHitByBullet(new HitByBulletEvent(0, bullet));
        target.onHitByBullet(new HitByBulletEvent(0, bullet));
        assertEquals(1, target.hitRateArray.getMinimumRateIndex());
    }

    @Test
    public void aHitOnATargetKnownFromARelayedScanCounts() {
        Target target = new Target("-T-", "enemy", TestRobot.create());
        Bullet bullet = new Bullet(0, 0, 0, 1, "me", "enemy", false, 1);
        // new String makes a distinct object with the same text, so the hit is counted only if the
        // target's name is matched by equals rather than identity.
        target.onBulletHit(new BulletHitEvent(new String("enemy"), 50, bullet));
        assertEquals(1, target.robotBulletList.hitCount);
    }

    @Test
    public void onlyAnEnergyDropIsTakenForAShot() {
        Target target = new Target("-T-", "enemy", TestRobot.create());
        // The first scan of a leader with 200 energy, long after the last one: no shot.
        TestRobot.time = 10;
        // On the first scan there is no earlier energy, so no shot is recorded even though the
        // energy is high.
        target.update(new ScannedRobotEvent("enemy", 200, 0, 300, 0, 0, false), 10);
        assertEquals(0, target.bulletList.list.size());
        TestRobot.time = 11;
        // Energy falls from 200 to 198 between consecutive turns, so the drop of 2 is taken as a
        // bullet of power 2.
        target.update(new ScannedRobotEvent("enemy", 198, 0, 300, 0, 0, false), 11);
        assertEquals(2, ((EnemyBullet) target.bulletList.list.get(0)).power, 1e-9);
    }

    @Test
    public void thePredictionErrorOfAStoppedOrReversingTargetIsANumber() {
        Target target = new Target("-T-", "enemy", TestRobot.create());
        TargetWeight weight = new TargetWeight(new Coordinate(0, 0), 0);
        // A weight of 1 makes the prediction error count in getWeightedValue.
        weight.kPredictionError = 1;
        // North at velocity 8, fired at after the third scan, then east: the prediction
        // missed.
        Coordinate p = new Coordinate(0, 300);
        for (int t = 0; t < 22; t++) {
            // Velocity is 8 until t = 19, -8 at t = 20 and 0 at t = 21, so the target reverses and
            // then stops.
            double velocity = t < 20 ? 8 : t == 20 ? -8 : 0;
            double heading = t < 3 ? 0 : 90;
            p.set(p.x + velocity * Math.sin(Math.toRadians(heading)),
                  p.y + velocity * Math.cos(Math.toRadians(heading)));
            TestRobot.time = t;
            // Since the observer is at the origin, atan2(x, y) is the bearing in radians clockwise
            // from up, matching headingTo.
            target.update(new ScannedRobotEvent("enemy", 100, Math.atan2(p.x, p.y),
                    p.distanceFrom(weight.robotPosition), Math.toRadians(heading), velocity, false), t);
            // The prediction made at t = 2 points north and is checked CHECK_TIME (10) turns
            // later, by which time the target has turned east, so it misses.
            if (t == 2) target.patternAnalyser.notifyRobotBulletFired();
            if (t == 19) assertTrue(target.getWeightedValue(weight) > 0);
            // A comparison with NaN is always false, so >= 0 also rejects a NaN value.
            if (t >= 20) assertTrue(target.getWeightedValue(weight) >= 0);
        }
    }
}
