/*
 * Test helper that runs one real battle per call. run first mirrors the sample, built and test
 * robot class folders into the host's robots folder, then starts a fresh engine with a new Battle
 * as its listener. During the battle, onTurnEnded captures names and console output and
 * onBattleCompleted captures the results. After run returns, tests read these through index and
 * console, which match robots by name prefix.
 */
package sgp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

/**
 * Runs a real battle in the Robocode host, in the working folder target/robocode that holds the
 * host's sample robots and the built robots, and keeps each robot's console, last snapshot and
 * the results.
 */
public class Battle extends BattleAdaptor {
    public static final File HOME = new File("target/robocode");

    public String[] names;
    public StringBuilder[] console;
    public IRobotSnapshot[] last;
    public BattleResults[] results;

    /**
     * The true argument makes runBattle wait until the battle is over, so names, console, last and
     * results are filled by the time run returns.
     */
    public static Battle run(String robots, int rounds) throws IOException {
        // Files.walk throws when a source folder is missing, so run fails with an IOException
        // before any battle starts.
        copy("/usr/share/games/robocode/robots/sample", "sample");
        for (String dir : new String[] {"sgp", "coop"})
            copy("target/classes/" + dir, dir);
        copy("target/test-classes/cooptest", "cooptest");
        Battle battle = new Battle();
        RobocodeEngine engine = new RobocodeEngine(HOME.getAbsoluteFile());
        engine.addBattleListener(battle);
        engine.runBattle(new BattleSpecification(rounds, new BattlefieldSpecification(600, 600),
                engine.getLocalRepository(robots)), true);
        engine.close();
        return battle;
    }

    /**
     * Files.walk visits a directory before its contents, so each destination folder exists before
     * its files are copied; REPLACE_EXISTING lets later runs overwrite the copies left by earlier
     * ones.
     */
    private static void copy(String from, String to) throws IOException {
        Path source = new File(from).toPath();
        Path target = new File(HOME, "robots/" + to).toPath();
        try (Stream<Path> files = Files.walk(source)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path dest = target.resolve(source.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(dest);
                else Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** @return the index of the first robot whose name starts with the prefix */
    public int index(String prefix) {
        // The first prefix match wins, so a short prefix such as "sgp.JollyNinja" selects the
        // first robot of that class; names is null until a turn has ended.
        for (int i = 0; i < names.length; i++)
            if (names[i].startsWith(prefix)) return i;
        // Throwing AssertionError makes a missing robot fail the test like any failed assert.
        throw new AssertionError("no robot " + prefix);
    }

    public String console(String prefix) {
        return console[index(prefix)].toString();
    }

    /**
     * The arrays are sized from the first turn's snapshot, and console[i] is then paired with
     * robots[i] by position on every later turn.
     */
    public void onTurnEnded(TurnEndedEvent e) {
        IRobotSnapshot[] robots = e.getTurnSnapshot().getRobots();
        if (names == null) {
            names = new String[robots.length];
            console = new StringBuilder[robots.length];
            for (int i = 0; i < robots.length; i++) {
                names[i] = robots[i].getName();
                console[i] = new StringBuilder();
            }
        }
        for (int i = 0; i < robots.length; i++) {
            String out = robots[i].getOutputStreamSnapshot();
            // A null output snapshot is skipped, so the buffer gains nothing for that turn.
            if (out != null) console[i].append(out);
        }
        // Only the final turn's snapshots are kept.
        last = robots;
    }

    public void onBattleCompleted(BattleCompletedEvent e) {
        // Callers look up a robot's entry in this array with index(prefix).
        results = e.getIndexedResults();
    }
}
