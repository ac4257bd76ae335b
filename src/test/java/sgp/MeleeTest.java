/*
 * Runs JollyNinja in a three-round melee against three sample robots and checks its console for
 * exceptions and the firing trace, and that its bullets dealt damage.
 */
package sgp;

import static org.junit.Assert.*;

import org.junit.Test;

public class MeleeTest {
    @Test
    public void madHatterFiresAndDealsDamageInAMelee() throws Exception {
        Battle b = Battle.run("sgp.JollyNinja*,sample.Walls,sample.SpinBot,sample.Crazy", 3);
        String console = b.console("sgp.JollyNinja");
        assertFalse(console, console.contains("Exception"));
        // MadHatter's firing trace: on target, impact inside the field, fired.
        assertTrue(console.contains("ef|"));
        assertTrue(b.results[b.index("sgp.JollyNinja")].getBulletDamage() > 0);
    }
}
