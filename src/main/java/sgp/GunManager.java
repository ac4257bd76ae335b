package sgp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

import robocode.Bullet;
import robocode.RobocodeFileWriter;

/**
 * Learns, per target, which aiming model hits: each model keeps its own list of bullets fired
 * and hits, and the one with the best hit ratio aims.  The counts are kept in the robot's data
 * file across rounds and battles.
 */
public class GunManager {
    private Target target;
    private InterceptManager interceptManager;
    private RobotBulletList[] bulletLists;
    private int currentModel = InterceptManager.LINEAR;

    public GunManager(Target theTarget) {
        target = theTarget;
        // Aims through the target's own analysers.
        interceptManager = new InterceptManager(target.jiggleAnalyser, target.patternAnalyser,
                                                target.averageLinearAnalyser,
                                                target.antiDodgeAnalyser, null, null);
    }

    /**
     * @return the intercept of the model with the best hit ratio so far, or the head-on one where
     *         that model aims outside the field
     */
    public Intercept getIntercept(Coordinate robotPosition, double power) {
        // Ties keep the lower index, so with no hits yet model 0, HEAD_ON, aims.
        currentModel = 0;
        for (int i = 0; i < bulletLists.length; i++) {
            // Each list is pruned before its ratio is read.
            bulletLists[i].removeOldBullets(target.position);
            if (bulletLists[i].getHitPercentage(target.position)
                    > bulletLists[currentModel].getHitPercentage(target.position))
                currentModel = i;
        }
        Intercept intercept = interceptManager.getIntercept(robotPosition, target.position,
                target.heading_deg, target.velocity, target.angularVelocity, power, currentModel);
        // The robot never fires outside the field, so such a model would keep the lead unfired.
        Coordinate p = intercept.impactPoint;
        if (p.x <= 0 || p.x >= Environment.battleFieldWidth
                || p.y <= 0 || p.y >= Environment.battleFieldHeight) {
            currentModel = InterceptManager.HEAD_ON;
            intercept = interceptManager.getIntercept(robotPosition, target.position,
                    target.heading_deg, target.velocity, target.angularVelocity, power, currentModel);
        }
        // Lead is measured against the direct line: a bullet heading of 100 with the target at 90
        // gives 10.
        target.robotBulletList.currentLeadAngle = Strategy.normalRelativeAngle(
                intercept.bulletHeading_deg - robotPosition.headingTo(target.position));
        return intercept;
    }

    public void notifyBulletFired(RobotBullet bullet) {
        // A shot with no Bullet was not fired and is not counted.
        if (bullet.bullet == null) return;
        // The model is recorded on the bullet so the shot is charged to the model that aimed it.
        bullet.model = currentModel;
        bulletLists[currentModel].add(bullet);
    }

    public void notifyBulletHit(Bullet bullet) {
        for (int i = 0; i < bulletLists.length; i++) {
            for (int j = 0; j < bulletLists[i].list.size(); j++) {
                // Matched by Bullet.equals; a hit by an untracked bullet changes nothing.
                if (bullet.equals(((RobotBullet) bulletLists[i].list.get(j)).bullet)) {
                    bulletLists[i].list.remove(j);
                    bulletLists[i].hit();
                    // A bullet hits only once, so the search stops at the first match.
                    return;
                }
            }
        }
    }

    public void reset(String module, String name) {
        // A fresh, empty list per model; this must run before any other method uses bulletLists,
        // and load fills the counts afterwards.
        bulletLists = new RobotBulletList[InterceptManager.MODEL_COUNT];
        for (int i = 0; i < bulletLists.length; i++)
            bulletLists[i] = new RobotBulletList();
    }

    /**
     * Writes one line per model: bullets fired, then hits.
     */
    public void save(String module, String name) {
        try {
            PrintWriter out = new PrintWriter(new RobocodeFileWriter(getFile(module, name)));
            for (int i = 0; i < bulletLists.length; i++)
                out.println(bulletLists[i].firedCount + " " + bulletLists[i].hitCount);
            out.close();
        } catch (IOException e) {
            Environment.getRobot().out.println("Unable to save gun data: " + e);
        }
    }

    public void load(String module, String name) {
        File file = getFile(module, name);
        // A missing or empty file keeps the fresh counts.
        if (!file.exists() || file.length() == 0) return;
        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            for (int i = 0; i < bulletLists.length; i++) {
                // Expects one line per model, as written by save; a shorter file throws, and
                // models read before that keep their loaded counts.
                String[] counts = in.readLine().split(" ");
                bulletLists[i].firedCount = Integer.parseInt(counts[0]);
                bulletLists[i].hitCount = Integer.parseInt(counts[1]);
            }
            in.close();
        } catch (Exception e) {
            Environment.getRobot().out.println("Unable to load gun data: " + e);
        }
    }

    private File getFile(String module, String name) {
        // The file name joins module and name with no separator, e.g. "a" and "B" give "aB.gun".
        return Environment.getRobot().getDataFile(module + name + ".gun");
    }
}
