package cooptest;

import robocode.Droid;

/**
 * The droid variant of Probe: no radar, it sees enemies only through relayed scans.
 */
public class ProbeDroid extends Probe implements Droid {
}
