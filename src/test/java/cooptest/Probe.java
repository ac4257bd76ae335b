package cooptest;

import java.io.IOException;

import coop.CoopRobot;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.HitWallEvent;
import robocode.MessageEvent;
import robocode.RoundEndedEvent;
import robocode.ScannedRobotEvent;
import robocode.StatusEvent;
import robocode.util.Utils;

/**
 * A test robot built on CoopRobot: drives into the walls, fires at what it scans and prints what
 * it learns of its teammates and of each turn's events.
 */
public class Probe extends CoopRobot {
    public void run() {
        // The radar keeps its direction when the body turns, so the sweep is not disturbed.
        setAdjustRadarForRobotTurn(true);
        while (true) {
            // Re-armed every turn, so the radar keeps sweeping and the robot keeps driving into
            // walls.
            setTurnRadarRight(360);
            setAhead(1000);
            // Sent once per round, at turn 5; the test looks for "message hello".
            if (getTime() == 5) {
                try {
                    broadcastMessage("hello");
                } catch (IOException e) {
                    out.println(e);
                }
            }
            // The test matches every teammate position against these lines. Printing one here and
            // one in onHitWall covers both the main and the nested turns.
            out.println("self " + getName() + " " + getX() + " " + getY());
            // Teammate data exists once the first blocking call has started CoopRobot.
            execute();
            // The event getters work in the main loop too, once the turn's events went out.
            getScannedRobotEvents();
            // Clears the events after the getter, as the test expects the main loop to do.
            clearAllEvents();
            String[] mates = getTeammates();
            // getTeammates can be null, and the loop then prints nothing.
            for (int i = 0; mates != null && i < mates.length; i++)
                out.println("mate " + mates[i] + " " + getTeammateX(mates[i]) + " " + getTeammateY(mates[i]));
        }
    }

    public void onScannedRobot(ScannedRobotEvent e) {
        out.println("scan " + e.getName() + " " + getScannedRobotEvents().size());
        // Absolute bearing minus gun heading, wrapped so the gun takes the short way round.
        double turn = Utils.normalRelativeAngleDegrees(getHeading() + e.getBearing() - getGunHeading());
        setTurnGunRight(turn);
        // Fires at power 1 only when the gun is within 5 degrees, so some bullets hit and some
        // miss.
        if (Math.abs(turn) < 5) setFire(1);
    }

    public void onHitWall(HitWallEvent e) {
        out.println("hitwall " + getHitWallEvents().size());
        setBack(100);
        out.println("self " + getName() + " " + getX() + " " + getY());
        // A blocking call inside a handler runs a nested turn.
        execute();
    }

    public void onBulletHit(BulletHitEvent e) {
        out.println("bullethit " + getBulletHitEvents().size());
    }

    public void onBulletMissed(BulletMissedEvent e) {
        out.println("bulletmissed " + getBulletMissedEvents().size());
    }

    public void onStatus(StatusEvent e) {
        // Printed only at turn 10, so the console holds one status line per round.
        if (e.getStatus().getTime() == 10) out.println("status");
    }

    public void onMessageReceived(MessageEvent e) {
        out.println("message " + e.getMessage());
    }

    public void onRoundEnded(RoundEndedEvent e) {
        out.println("roundended");
    }
}
