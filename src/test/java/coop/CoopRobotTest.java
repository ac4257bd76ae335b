package coop;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import sgp.Battle;

/**
 * A team of two cooptest.Probe (one class, listed first, so that the host's names agree) and a
 * cooptest.ProbeDroid against a sitting duck.
 */
public class CoopRobotTest {
    @Test
    public void teamSharesStateScansAndEvents() throws Exception {
        // The host names the two team members "(1)" and "(2)"; index() takes the first name with a
        // given prefix.
        Battle b = Battle.run("cooptest.ProbeTeam*,sample.SittingDuck", 3);
        String probe1 = b.console("cooptest.Probe* (1)");
        String probe2 = b.console("cooptest.Probe* (2)");
        String droid = b.console("cooptest.ProbeDroid");

        // Teammate positions arrive: each one Probe (1) learns is one Probe (2) reported itself.
        Set<String> own = new HashSet<>();
        // Collects every "x y" position Probe (2) printed as its own.
        Matcher m = Pattern.compile("self cooptest.Probe\\* \\(2\\) (\\S+ \\S+)").matcher(probe2);
        while (m.find()) own.add(m.group(1));
        m = Pattern.compile("mate cooptest.Probe\\* \\(2\\) (\\S+ \\S+)").matcher(probe1);
        int known = 0;
        while (m.find()) {
            // A teammate position not yet known prints as NaN and is skipped.
            if (m.group(1).startsWith("NaN")) continue;
            assertTrue(m.group(1), own.contains(m.group(1)));
            known++;
        }
        // More than 100 matches shows the positions keep arriving, not just once.
        assertTrue(known > 100);

        // The droid has no radar: it sees the enemy through relayed scans.
        assertTrue(droid.contains("scan sample.SittingDuck"));

        String all = probe1 + probe2 + droid;
        // execute() inside onHitWall runs a nested turn, the main loop reads and clears the events
        // after execute(); the robots live on.
        assertTrue(all.contains("hitwall"));
        // Any exception trace printed by any of the three robots fails the test.
        assertFalse(all, all.contains("Exception"));
        // Each event-list getter returns this turn's events of its own kind.
        for (String kind : new String[] {"hitwall", "bullethit", "bulletmissed", "scan \\S+"}) {
            // (?m) lets ^ match at each line start. A handler must never see its getter empty, and
            // must see it non-empty at least once.
            assertTrue(kind, Pattern.compile("(?m)^" + kind + " [1-9]").matcher(all).find());
            assertFalse(kind, Pattern.compile("(?m)^" + kind + " 0").matcher(all).find());
        }
        // Status events and plain team messages reach their callbacks.
        assertTrue(all.contains("status"));
        assertTrue(all.contains("message hello"));
        assertFalse(all.contains("Unknown Event"));
    }
}
