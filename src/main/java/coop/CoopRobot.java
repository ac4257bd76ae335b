/*
 * Makes a Robocode team robot share its own state and its enemy scans with teammates by taking
 * over its own event queue. A custom condition calls events() every turn. That pass drains the
 * engine's queue and stores coop messages in parallel per-teammate arrays. It also drops scans and
 * deaths of teammates, broadcasts enemy scans, and appends scans built from teammates' broadcasts.
 * Each blocking call first runs go(), which applies colors and broadcasts a MsgSelf, then lets the
 * turn pass and calls dump() to hand the filtered events to the usual on* callbacks. init() runs
 * lazily from each entry point that needs it.
 */
package coop;

import java.awt.Color;
import java.io.IOException;
import java.util.Vector;

import robocode.BattleEndedEvent;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.Condition;
import robocode.CustomEvent;
import robocode.DeathEvent;
import robocode.Droid;
import robocode.Event;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.MessageEvent;
import robocode.RobotDeathEvent;
import robocode.RoundEndedEvent;
import robocode.ScannedRobotEvent;
import robocode.SkippedTurnEvent;
import robocode.StatusEvent;
import robocode.TeamRobot;
import robocode.WinEvent;

/**
 CoopRobot is an extended TeamRobot that shares state and scans between teammates.  You should
extend this class instead of TeamRobot to get the advantages of cooperation. CoopRobots have all the
features of a TeamRobot plus the following:
<br/><br/>

You can determine how many of your teammates are still alive by calling the
{@link getLiveTeammates()}.
<br/><br/>

You can now get the states of your teammates from the following methods:<br/>
{@link getTeammateX(String)}<br/>
{@link getTeammateY(String)}<br/>
{@link getTeammateHeading(String)}<br/>
{@link getTeammateGunHeading(String)}<br/>
{@link getTeammateRadarHeading(String)}<br/>
{@link getTeammateVelocity(String)}<br/>
{@link getTeammateEnergy(String)}<br/>
{@link getTeammateGunHeat(String)}<br/>
{@link isTeammateAlive(String)}<br/>
{@link getTeammateDestinationX(String)}<br/>
{@link getTeammateDestinationY(String)}<br/>

Method alterations from {@link TeamRobot}:<br/>
{@link getOthers()} - will not count teammates as "others"<br/>

In a team, the leader picks a random gun and radar color and shares it with all teammates.

 */
public class CoopRobot extends TeamRobot {

    /**
     * isInit guards one-time setup, isTeam is true only when the engine reports teammates,
     * colorsSet asks go() to apply colors, and endRound asks go() to reset teammate data once a
     * death or win is seen.
     */
    private boolean isInit, isTeam, colorsSet, endRound,
        allowTeamScans;

    /**
     * Colors kept until go() passes them to the engine; in a team the gun and radar colors come
     * from the leader's MsgColor.
     */
    private Color robotColor, gunColor, radarColor;

    /**
     * Sent in every MsgSelf broadcast along with the destination below.
     */
    private String target;

    private double destinationX, destinationY;

    /**
     * events holds this turn's filtered events for dump() and the getters; fakes holds scans
     * rebuilt from teammates' MsgScan broadcasts during the current events() pass.
     */
    private Vector events = new Vector(), fakes;

    /**
     * Teammate names; a name's index here is the index into every teammate array below.
     */
    private String[] teammates;
    private boolean[] teammateAlive;
    /**
     * NaN marks a value not yet reported or a teammate that has died.
     */
    private double[] teammateX, teammateY, teammateHeading,
        teammateGunHeading, teammateRadarHeading, teammateVelocity,
        teammateEnergy, teammateGunHeat, teammateDestinationX,
        teammateDestinationY;
    private String[] teammateTarget;

    /**
     * Repeated calls return at once, so every public entry point can call this without caring
     * about order.
     */
    private void init () {
        if (isInit) { return; }
        isInit = true;

        // Runs every turn to collect and filter the events before the robot sees them.
        super.addCustomEvent(new Condition("CoopRobot", 99) {
            // Always returns false, so no CustomEvent is ever raised; the engine's call to test()
            // is used only as a per-turn hook.
            public boolean test () {
                events();
                return false;
            }
        });

        fakes = new Vector();

        teammates = getTeammates();
        if (teammates != null) {

            isTeam = true;

            // Initialize arrays.
            teammateAlive = new boolean[teammates.length];
            teammateX = new double[teammates.length];
            teammateY = new double[teammates.length];
            teammateHeading = new double[teammates.length];
            teammateGunHeading = new double[teammates.length];
            teammateRadarHeading = new double[teammates.length];
            teammateVelocity = new double[teammates.length];
            teammateEnergy = new double[teammates.length];
            teammateGunHeat = new double[teammates.length];
            teammateTarget = new String[teammates.length];
            teammateDestinationX = new double[teammates.length];
            teammateDestinationY = new double[teammates.length];

            clearTeammateData();

            // Only the team leader starts with this much energy; it chooses the team color.
            if (getEnergy() >= 200) {
                // Each channel maps a random angle's sine from [-1,1] to [0,1] and scales it by
                // 256 minus 1; a sine of 0 gives 0.5*256-1 = 127.
                gunColor = new Color((int)(
                    (Math.sin(Math.random() * Math.PI * 2) / 2 + 0.5) * 256 - 1),
                    (int)((Math.sin(Math.random() * Math.PI * 2) / 2 + 0.5) * 256 - 1),
                    (int)((Math.sin(Math.random() * Math.PI * 2) / 2 + 0.5) * 256 - 1));
                // Gun and radar share one color, which is also what receivers set in
                // handleMessage.
                radarColor = gunColor;
                colorsSet = true;

                MsgColor msgColor = new MsgColor(gunColor);
                try {
                    broadcastMessage(msgColor);
                } catch (IOException e) {
                    printError("Unable to broadcast team color!");
                }
            }

            // Allow scans to be broadcasted to others so that they don't have to look for the enemy
            //  themselves
            if (this instanceof Droid) {
                setAllowTeamScans(true);
            }
        } //teammates != null
    }

    /**
     * Does nothing until init() has run, because fakes and the teammate arrays are created there.
     */
    final void events() {
        if (!isInit) { return; }
        this.events = super.getAllEvents();
        fakes.clear();
        // The engine's queue is emptied after copying, so the engine will not also deliver these
        // events, and dump() becomes their only dispatcher.
        super.clearAllEvents();

        for (int i = 0; i < this.events.size(); i++) {
            Event event = (Event)this.events.get(i);
            // Coop messages are consumed here and removed, so onMessageReceived only sees messages
            // of other types.
            if (event instanceof MessageEvent) {
                if (((MessageEvent)event).getMessage() instanceof MsgCoop) {
                    handleMessage((MessageEvent)event);
                    // Decrementing i after a removal makes the loop visit the element that shifted
                    // into slot i.
                    this.events.remove(i--);
                }
            } else if (event instanceof ScannedRobotEvent && isTeam) {
                if (isTeammate(((ScannedRobotEvent)event).getName())) {
                    this.events.remove(i--);
                } else {
                    // Each enemy scan is rebroadcast as an absolute position so teammates can turn
                    // it into their own bearing.
                    sendScan((ScannedRobotEvent)event);
                }
            } else if (event instanceof DeathEvent || event instanceof WinEvent) {
                // Only flags the reset; go() clears teammate data on its next run, after this
                // turn's messages are handled.
                endRound = true;
            } else if (event instanceof RobotDeathEvent && isTeam) {
                int index = getNameIndex(((RobotDeathEvent)event).getName());
                if (index >= 0) {
                    // Teammate deaths update the alive flags and are hidden from the robot, which
                    // matches getOthers() not counting teammates.
                    killTeammate(index);
                    this.events.remove(i--);
                }
            } // RobotDeathEvent
        } // for event
        // Synthesized scans go last, so dump() delivers the robot's own events before teammates'
        // scans.
        this.events.addAll(fakes);
    }

    /**
     Dispatches the collected events to their callbacks, since CoopRobot takes them away from the
    regular event handling.
     */
    private void dump() {
        // A handler's blocking call runs a nested turn that replaces this.events, so the loop keeps
        // its own list and hands it back to each handler.
        Vector events = this.events;
        for (int i = 0; i < events.size(); i++) {
            this.events = events;
            if (events.get(i) instanceof ScannedRobotEvent) {
                onScannedRobot((ScannedRobotEvent)events.get(i));
            } else if (events.get(i) instanceof RobotDeathEvent) {
                onRobotDeath((RobotDeathEvent)events.get(i));
            } else if (events.get(i) instanceof HitRobotEvent) {
                onHitRobot((HitRobotEvent)events.get(i));
            } else if (events.get(i) instanceof HitWallEvent) {
                onHitWall((HitWallEvent)events.get(i));
            } else if (events.get(i) instanceof HitByBulletEvent) {
                onHitByBullet((HitByBulletEvent)events.get(i));
            } else if (events.get(i) instanceof BulletHitEvent) {
                onBulletHit((BulletHitEvent)events.get(i));
            } else if (events.get(i) instanceof BulletMissedEvent) {
                onBulletMissed((BulletMissedEvent)events.get(i));
            } else if (events.get(i) instanceof BulletHitBulletEvent) {
                onBulletHitBullet((BulletHitBulletEvent)events.get(i));
            } else if (events.get(i) instanceof CustomEvent) {
                onCustomEvent((CustomEvent)events.get(i));
            } else if (events.get(i) instanceof SkippedTurnEvent) {
                onSkippedTurn((SkippedTurnEvent)events.get(i));
            } else if (events.get(i) instanceof WinEvent) {
                onWin((WinEvent)events.get(i));
            } else if (events.get(i) instanceof DeathEvent) {
                onDeath((DeathEvent)events.get(i));
            } else if (events.get(i) instanceof StatusEvent) {
                onStatus((StatusEvent)events.get(i));
            } else if (events.get(i) instanceof MessageEvent) {
                onMessageReceived((MessageEvent)events.get(i));
            } else if (events.get(i) instanceof RoundEndedEvent) {
                onRoundEnded((RoundEndedEvent)events.get(i));
            } else if (events.get(i) instanceof BattleEndedEvent) {
                onBattleEnded((BattleEndedEvent)events.get(i));
            } else {
                printError("Unknown Event!! This event is unhandled by CoopRobot: "
                    + this.getClass().getName());
            }
        }
        // Emptied so a later dump without a new events() pass cannot deliver the same events
        // twice.
        this.events = new Vector();
    }

    /**
     * Called only from events(), while this.events already holds the whole current queue, so the
     * duplicate checks below can see this turn's own scans.
     */
    private void handleMessage(MessageEvent e) {
        MsgCoop msg = (MsgCoop)e.getMessage();

        if (msg instanceof MsgColor) {
            MsgColor msgColor = (MsgColor)msg;
            // Setting colorsSet makes go() apply the leader's color, and the message's gun color
            // is used for the radar too.
            colorsSet = true;
            gunColor = msgColor.getColor();
            radarColor = gunColor;

        } else if (msg instanceof MsgScan) {
            // Teammate scans are dropped unless setAllowTeamScans(true) was called; init() turns
            // this on for droids.
            if (!allowTeamScans) { return; }
            MsgScan msgScan = (MsgScan)msg;

            // Check to see if we already know whose data this is.
            int i = 0;
            // A robot already scanned by this robot this turn keeps its own scan, and a second
            // teammate's report of the same robot is ignored by the next loop.
            for (i = 0; i < events.size(); i++) {
                if (events.get(i) instanceof ScannedRobotEvent
                    && msgScan.getName().equals(((ScannedRobotEvent)events.get(i)).getName())) {
                    return;
                }
            }
            for (i = 0; i < fakes.size(); i++) {
                if (fakes.get(i) instanceof ScannedRobotEvent
                    && msgScan.getName().equals(((ScannedRobotEvent)fakes.get(i)).getName())) {
                    return;
                }
            }

            // The teammate sends an absolute position, so bearing and distance are recomputed from
            // this robot's spot; from (100,300) with heading 0, an enemy at (200,300) gives
            // atan2(100,0) = π/2 and distance 100.
            double dx, dy;
            dx = msgScan.getX() - getX();
            dy = msgScan.getY() - getY();

            fakes.add(new ScannedRobotEvent(msgScan.getName(), msgScan.getEnergy(),
                normalizeBearingCoop(Math.atan2(dx, dy) - getHeadingRadians()),
                Math.sqrt(Math.pow(msgScan.getX() - getX(), 2) + Math.pow(msgScan.getY() - getY(), 2)),
                normalizeBearingCoop(Math.toRadians(msgScan.getHeading())), msgScan.getVelocity()));

        } else if (msg instanceof MsgSelf) {
            MsgSelf msgSelf = (MsgSelf)msg;

            // The sender's name picks the array slot, and a name outside the team list is
            // rejected.
            int i = getNameIndex(e.getSender());
            if (i < 0) {
                printError("Message from unknown source!");
                return;
            }
            // Reports from a teammate already marked dead are ignored so its NaN data stays in
            // place.
            if (!teammateAlive[i]) { return; }

            teammateX[i] = msgSelf.getX();
            teammateY[i] = msgSelf.getY();

            teammateHeading[i] = msgSelf.getHeading();
            teammateGunHeading[i] = msgSelf.getGunHeading();
            teammateRadarHeading[i] = msgSelf.getRadarHeading();

            teammateVelocity[i] = msgSelf.getVelocity();
            teammateEnergy[i] = msgSelf.getEnergy();
            teammateGunHeat[i] = msgSelf.getGunHeat();

            teammateTarget[i] = null;

            teammateDestinationX[i] = msgSelf.getDestinationX();
            teammateDestinationY[i] = msgSelf.getDestinationY();
        } // msgSelf
    }

    /**
     * Linear search that returns the last matching index, or -1 when no teammate has the name.
     */
    private int getNameIndex(String name) {
        int index = -1;
        for (int i = 0; i < teammates.length; i++) {
            if (name.equals(teammates[i])) { index = i; }
        } // for teammates
        return index;
    }

    /**
     * Each slot is wiped to NaN and then marked alive, so every teammate starts a round alive with
     * no known state.
     */
    private void clearTeammateData() {
        for (int i = 0; i < teammates.length; i++) {
            killTeammate(i);
            teammateAlive[i] = true;
        }
    }

    private void killTeammate(int i) {
        teammateAlive[i] = false;
        teammateX[i] = Double.NaN;
        teammateY[i] = Double.NaN;
        teammateHeading[i] = Double.NaN;
        teammateGunHeading[i] = Double.NaN;
        teammateRadarHeading[i] = Double.NaN;
        teammateVelocity[i] = Double.NaN;
        teammateEnergy[i] = Double.NaN;
        teammateGunHeat[i] = Double.NaN;
        teammateTarget[i] = null;
        teammateDestinationX[i] = Double.NaN;
        teammateDestinationY[i] = Double.NaN;
    }

    private void printError(String text) {
        System.out.println("[" + getTime() + "] CoopRobot Error! " + text);
    }

    /**
     * Runs at the start of every blocking call, before the turn passes, so the MsgSelf reflects
     * the state just before moving.
     */
    private void go() {
        init();
        // A lone robot applies colors at once, but a team waits until the time is past 2; clearing
        // colorsSet means setColors is only called again after a new change.
        if (colorsSet && (!isTeam || getTime() > 2)) {
            colorsSet = false;
            super.setColors(robotColor, gunColor, radarColor);
        }
        if (isTeam) {
            MsgSelf msgSelf = new MsgSelf(getX(), getY(), getHeading(),
                getGunHeading(), getRadarHeading(), getVelocity(), 
                getEnergy(), getGunHeat(), target, destinationX,
                destinationY);
            try {
                broadcastMessage(msgSelf);
            } catch (IOException e) {
                printError("Unable to broadcast data on self!");
            }
        }
        // The reset waits until after this turn's self-report, and it runs only on the first go()
        // after a death or win has been seen.
        if (endRound && isTeam) {
            clearTeammateData();
            endRound = false;
        }
    }

    private void sendScan(ScannedRobotEvent e) {
        // Absolute bearing in degrees is body heading plus relative bearing; at (100,100) facing
        // 90 with bearing 0 and distance 50, the enemy is at (150,100).
        double enemyBearing = this.getHeading() + e.getBearing();
        double enemyX = getX() + e.getDistance() * Math.sin(Math.toRadians(enemyBearing));
        double enemyY = getY() + e.getDistance() * Math.cos(Math.toRadians(enemyBearing));
        try {
            broadcastMessage(new MsgScan(e.getName(), enemyX, enemyY, e.getHeading(),
                e.getVelocity(), e.getEnergy()));
        } catch (IOException ex) {
            printError("Unable to broadcast scan data on: " + e.getName());
        }
    }

    /**
     * atan2 of sine and cosine folds any angle into (-π, π]; 3π/2 becomes -π/2.
     */
    private static final double normalizeBearingCoop(double angle) {
        return Math.atan2(Math.sin(angle), Math.cos(angle));
    }

    /**
    Allows scans broadcast by teammates to be added to this robot's events.
     */
    public void setAllowTeamScans(boolean allowTeamScans) {
        // init() first, so this choice is applied after, and replaces, the default that init()
        // sets for droids.
        init();
        this.allowTeamScans = allowTeamScans;
    }

    /**
    @return Number of surviving teammates.
     */
    public int getLiveTeammates() {
        // Solo robots have no teammate arrays, so they report 0 instead of reading them.
        if (!isTeam) { return 0; }
        int total = 0;
        for (int i = 0; i < teammateAlive.length; i++) {
            if (teammateAlive[i]) { total++; }
        }
        return total;
    }

    /**
     * A name outside the team gives NaN, the same value stored for a dead or unreported teammate.
     */
    private double getTeammateData(double[] data, String name) {
        int i = getNameIndex(name);
        if (i < 0) { return Double.NaN; }
        return data[i];
    }

    public double getTeammateX(String name) {
        return getTeammateData(teammateX, name);
    }

    public double getTeammateY(String name) {
        return getTeammateData(teammateY, name);
    }

    public double getTeammateHeading(String name) {
        return getTeammateData(teammateHeading, name);
    }

    public double getTeammateGunHeading(String name) {
        return getTeammateData(teammateGunHeading, name);
    }

    public double getTeammateRadarHeading(String name) {
        return getTeammateData(teammateRadarHeading, name);
    }

    public double getTeammateVelocity(String name) {
        return getTeammateData(teammateVelocity, name);
    }

    public double getTeammateEnergy(String name) {
        return getTeammateData(teammateEnergy, name);
    }

    public double getTeammateGunHeat(String name) {
        return getTeammateData(teammateGunHeat, name);
    }

    public double getTeammateDestinationX(String name) {
        return getTeammateData(teammateDestinationX, name);
    }

    public double getTeammateDestinationY(String name) {
        return getTeammateData(teammateDestinationY, name);
    }

    public boolean isTeammateAlive(String name) {
        int i = getNameIndex(name);
        if (i < 0) { return false; }
        return teammateAlive[i];
    }

    private String getTeammateTarget(String name) {
        int i = getNameIndex(name);
        if (i < 0) { return null; }
        return teammateTarget[i];
    }

    public void setColors(Color robotColor, Color gunColor, Color radarColor) {
        init();
        this.robotColor = robotColor;
        // In a team, only the body color is taken here; gun and radar colors stay as set by the
        // leader's MsgColor.
        if (!isTeam) { this.gunColor = gunColor; }
        if (!isTeam) { this.radarColor = radarColor; }
        colorsSet = true;
    }

    /**
     This returns all the events known about so far, including scans broadcast by teammates.
     @return A list of all {@link Event}s.
     */
    public Vector getAllEvents() {
        // Empty between dump() and the next turn's collection, and after clearAllEvents().
        return events;
    }

    /**
    @return Number of remaining enemies, excluding teammates.
     */
    public int getOthers() {
        // The engine counts living teammates as others; with 5 others of which 2 are live
        // teammates, this returns 3.
        if (isTeam) { return super.getOthers() - getLiveTeammates(); }
        return super.getOthers();
    }

    /**
    @return List of all ScannedRobotEvents.
     */
    public Vector getScannedRobotEvents() {
        return parseEvents("robocode.ScannedRobotEvent");
    }

    /**
    @return List of all RobotDeathEvents.
     */
    public Vector getRobotDeathEvents() {
        return parseEvents("robocode.RobotDeathEvent");
    }

    /**
    @return List of all HitRobotEvents.
     */
    public Vector getHitRobotEvents() {
        return parseEvents("robocode.HitRobotEvent");
    }

    public Vector getHitWallEvents() {
        return parseEvents("robocode.HitWallEvent");
    }

    /**
    @return List of all HitByBulletEvents.
     */
    public Vector getHitByBulletEvents() {
        return parseEvents("robocode.HitByBulletEvent");
    }

    public Vector getBulletHitEvents() {
        return parseEvents("robocode.BulletHitEvent");
    }

    public Vector getBulletMissedEvents() {
        return parseEvents("robocode.BulletMissedEvent");
    }

    public Vector getBulletHitBulletEvents() {
        return parseEvents("robocode.BulletHitBulletEvent");
    }

    /**
     * Matches on the exact class name, so subclasses of the named event type are not included.
     */
    private Vector parseEvents(String type) {
        Vector newevents = new Vector();
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).getClass().getName().equals(type)) {
                newevents.add(events.get(i));
            }
            out.println(events.get(i).getClass().getName());
        }
        out.println(newevents.size() + " " + newevents);
        return newevents;
    }

    /**
     This will clear all events known of by CoopRobot, so don't deregister any events you also want
     to process internally.
     */
    public void clearAllEvents() {
        // Clears the list shared with dump() and the getters, so events cleared here are never
        // dispatched this turn.
        events.clear();
    }

    public void addCustomEvent(Condition condition) {
        // init() first, so the collecting condition and the team arrays exist before the user's
        // condition is added.
        init();
        super.addCustomEvent(condition);
    }

    public void execute() {
        go();
        // dump() comes after the turn so handlers get the events gathered while it passed; each
        // handler that blocks starts a nested turn of its own.
        super.execute(); dump();
    }

    public void doNothing() {
        execute();
    }

    public void scan() {
        go();
        super.scan(); dump();
    }

    public void fire(double power) {
        go();
        super.fire(power); dump();
    }

    public void ahead(double distance) {
        setAhead(distance);
        // Each loop pass is a full turn through scan(), so the robot keeps broadcasting and
        // dispatching events while it moves.
        while (getDistanceRemaining() != 0) { scan(); }
    }

    public void back(double distance) {
        ahead(-distance);
    }

    public void turnRightRadians(double angle) {
        setTurnRightRadians(angle);
        // Angle-based turns in degrees and to the left all lead here, so every turn gets the same
        // per-turn broadcast and event dispatch.
        while (getTurnRemaining() != 0) { scan(); }
    }

    public void turnLeftRadians(double angle) {
        turnRightRadians(-angle);
    }

    public void turnRight(double angle) {
        turnRightRadians(Math.toRadians(angle));
    }

    public void turnLeft(double angle) {
        turnRight(-angle);
    }

    public void turnGunRightRadians(double angle) {
        setTurnGunRightRadians(angle);
        // Loops until the gun has finished turning, one scan() turn at a time, like the body turn
        // above.
        while (getGunTurnRemaining() != 0) { scan(); }
    }

    public void turnGunLeftRadians(double angle) {
        turnGunRightRadians(-angle);
    }

    public void turnGunRight(double angle) {
        turnGunRightRadians(Math.toRadians(angle));
    }

    public void turnGunLeft(double angle) {
        turnGunRight(-angle);
    }

    public void turnRadarRightRadians(double angle) {
        setTurnRadarRightRadians(angle);
        // Loops until the radar has finished turning, one scan() turn at a time.
        while (getRadarTurnRemaining() != 0) { scan(); }
    }

    public void turnRadarLeftRadians(double angle) {
        turnRadarRightRadians(-angle);
    }

    public void turnRadarRight(double angle) {
        turnRadarRightRadians(Math.toRadians(angle));
    }

    public void turnRadarLeft(double angle) {
        turnRadarRight(-angle);
    }
}
