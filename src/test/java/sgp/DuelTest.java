package sgp;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * One-on-one battles: the evasion strategy fights, and the gun's counts are saved in the
 * robot's data folder and continued by the next battle.
 */
public class DuelTest {
    /**
     * The robot's data folder inside the working folder, which holds the per-enemy gun files.
     */
    static final File DATA = new File(Battle.HOME, "robots/sgp/JollyNinja.data");

    static Battle duel(String enemy, int rounds) throws Exception {
        Battle b = Battle.run("sgp.JollyNinja*," + enemy, rounds);
        String console = b.console("sgp.JollyNinja");
        assertFalse(console, console.contains("Exception"));
        // Each duel must land some damage, so a robot that never fires fails.
        assertTrue(console, b.results[b.index("sgp.JollyNinja")].getBulletDamage() > 0);
        return b;
    }

    /** @return bullets fired and hits, summed over the models */
    static int[] counts(String enemy) throws Exception {
        int[] sum = new int[2];
        // There is one file per enemy, with a line per model holding "fired hits".
        for (String line : Files.readAllLines(new File(DATA, "-MH-" + enemy + ".gun").toPath())) {
            String[] c = line.split(" ");
            sum[0] += Integer.parseInt(c[0]);
            sum[1] += Integer.parseInt(c[1]);
        }
        return sum;
    }

    @Test
    public void duelsKeepTheGunCountsAcrossBattles() throws Exception {
        // Clears saved counts so the first two battles start from zero; a missing folder gives no
        // files.
        for (File f : DATA.exists() ? DATA.listFiles() : new File[0]) f.delete();
        duel("sample.Walls", 3);
        int[] walls = counts("sample.Walls");
        assertTrue(walls[0] > 0 && walls[1] > 0);
        duel("sample.SpinBot", 3);
        int[] spinBot = counts("sample.SpinBot");
        assertTrue(spinBot[0] > 0 && spinBot[1] > 0);
        // The host at times stops waking a robot for the rest of a round, which then saves nothing.
        if (Battle.run("sgp.JollyNinja*,sample.Walls", 1).console("sgp.JollyNinja")
                .contains("not performed any actions"))
            Battle.run("sgp.JollyNinja*,sample.Walls", 1);
        // The count grows only if this battle added to the counts saved before it.
        assertTrue(counts("sample.Walls")[0] > walls[0]);
    }
}
