/*
 * Collects movement records in memory and writes them all at once when saved, as a CSV file with
 * one header line and then each record's toString on its own line.
 */
package sgp;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import robocode.RobocodeFileWriter;

/**
 * A log of a robot's movement, saved as CSV in the robot's data folder.
 */
public class MovementLog {
    private Vector records = new Vector();

    public void add(MovementRecord record) {
        records.add(record);
    }

    public void save(String fileName) {
        try {
            PrintWriter out = new PrintWriter(new RobocodeFileWriter(
                    Environment.getRobot().getDataFile(fileName)));
            out.println("time,x,y,velocity,heading");
            for (int i = 0; i < records.size(); i++)
                out.println(records.get(i));
            out.close();
        } catch (IOException e) {
            // A failed write is only printed to the robot's console, and the records stay in
            // memory.
            Environment.getRobot().out.println("Unable to save movement log: " + e);
        }
    }
}
