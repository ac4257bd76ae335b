/*
 * Runs whole battles through Battle.run and checks what each robot left behind: its console text
 * and its final state. The first test needs every sgp robot to share one gun colour, and each
 * droid to have scored bullet damage; the second needs every robot to stay free of a coop error
 * message.
 */
package sgp;

import static org.junit.Assert.*;

import org.junit.Test;

public class TeamTest {
    @Test
    public void droidsFightThroughRelayedScansInTheTeamColour() throws Exception {
        Battle b = Battle.run("sgp.JollyNinjaTeam*,sample.Walls,sample.SpinBot", 3);
        // The gun colour of the robot that matches sgp.JollyNinja* becomes the team colour that
        // every sgp robot must end with.
        int gunColor = b.last[b.index("sgp.JollyNinja*")].getGunColor();
        for (int i = 0; i < b.names.length; i++) {
            // Only robots from package sgp are checked; the sample opponents are skipped.
            if (!b.names[i].startsWith("sgp.")) continue;
            String console = b.console[i].toString();
            assertFalse(console, console.contains("Exception"));
            assertEquals(b.names[i], gunColor, b.last[i].getGunColor());
            // Droids must have scored bullet damage, so they did fire and hit during the battle.
            if (b.names[i].startsWith("sgp.JollyNinjaDroid"))
                assertTrue(b.names[i], b.last[i].getScoreSnapshot().getTotalBulletDamageScore() > 0);
        }
    }

    @Test
    public void aTeamOfOneClassAgreesOnNames() throws Exception {
        Battle b = Battle.run("cooptest.NinjaTrio*,sample.Walls,sample.SpinBot,sample.Crazy", 2);
        // Each robot is checked here, opponents included.
        for (int i = 0; i < b.names.length; i++)
            assertFalse(b.console[i].toString(), b.console[i].toString().contains("CoopRobot Error!"));
    }
}
