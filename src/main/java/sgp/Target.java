package sgp;

import robocode.Bullet;
import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.ScannedRobotEvent;

/**
 * A class to hold information about a target robot.
 */
public class Target {
    // the owner robot
    private JollyNinja robot;
    
    // position of center of this robot
    public Coordinate position = new Coordinate();

    // heading direction in degrees
    public double heading_deg = 0;

    // an estimate of last known energy value
    public double energy = 100.0;

    public double energyDeltaEstimate = 0.0;    // Estimate of last deltaEnergy
    
    public String name = "";

    // name of module this target belongs to
    public String module = "";
    public int deathCount = 0;
    public double damageInflicted = 0;
    public double damageSustained = 0;
    
    // the last time this robot was scanned by our robot
    public double lastTimeScanned = -1;

    public boolean isAlive = true;
    public double velocity = 0; // forward speed of this robot

    public double lastBulletPower = 1.0;
    public double lastBulletHitTime = -1;
    public double angularVelocity = 0.0f;
    /**
     * 10000 stands for no nearby robot known; reset restores it.
     */
    public double closestRobotDistance = 10000;
    public Coordinate closestRobotPosition = new Coordinate(Environment.battleFieldWidth/2.0, 
                                                            Environment.battleFieldHeight/2.0);

    public EnemyBullet bullet = null;  // Current bullet fired from enemy
    public EnemyBulletList bulletList = null;
    public RobotBulletList robotBulletList = null; // bullets fired from robot to enemy
    private MovementLog movementLog = null;

    private Impact impactArray[];
    /**
     * Size of the impact-point ring buffer.
     */
    public final int MAX_IMPACT_POINTS = 128;
    private int currentImpactArrayIndex = 0;
    private Intercept circularIntercept = new CircularIntercept();
    private Intercept jiggleIntercept = null;
    public JiggleAnalyser jiggleAnalyser = null;
    public LinearPredictorAnalyser linearPredictorAnalyser = null;
    public PatternAnalyser patternAnalyser = null;
    public AverageLinearAnalyser averageLinearAnalyser = null;
    public AntiDodgeAnalyser antiDodgeAnalyser = null;
    public PolarPatternAnalyser polarPatternAnalyser = null;
    public GunManager gunManager = null;
    public InterceptManager interceptManager = null;
    private int currentDodgeStrategy = 2;
    HitRateArray hitRateArray = null;

    /**
     * Constructor.
     */
    public Target(String moduleName, String targetName, JollyNinja theRobot) {

        robot = theRobot;    // Associated robot (this one).
        bulletList = new EnemyBulletList(robot);
        robotBulletList = new RobotBulletList();
        name = targetName;
        module = moduleName;
        
        /**
         * Create impact array
         */
        impactArray = new Impact[MAX_IMPACT_POINTS];
        // Every slot is filled here, so the impact loops never meet a null entry.
        for(int i=0; i<MAX_IMPACT_POINTS; i++)
            impactArray[i] = new Impact();

        if(jiggleAnalyser==null)
            jiggleAnalyser = new JiggleAnalyser();
        if(patternAnalyser==null)
            patternAnalyser = new PatternAnalyser();
        averageLinearAnalyser = new AverageLinearAnalyser(50);
        if(antiDodgeAnalyser==null)
            antiDodgeAnalyser = new AntiDodgeAnalyser();
        if (hitRateArray == null)
            hitRateArray = new HitRateArray(0.2);
        
        polarPatternAnalyser = new PolarPatternAnalyser();
        gunManager = new GunManager(this);
        
        // Built from the owner robot's analysers rather than the ones created above for this
        // target.
        interceptManager = new InterceptManager(robot.jiggleAnalyser,
                                                robot.patternAnalyser,
                                                robot.averageLinearAnalyser,
                                                robot.antiDodgeAnalyser,
                                                null,
                                                null);

        // Must stay after all analysers and gunManager are created, since reset calls each of
        // them. It also replaces the bullet list made above.
        reset();
    }
    /**
     * Resets parameters for the next round.
     */
    public void reset() {
        isAlive = true;
        // -1 marks "not scanned this round"; getIsValid rejects a target until a scan sets it.
        lastTimeScanned = -1;
        lastBulletHitTime = -1;
        closestRobotDistance = 10000;
        robotBulletList = new RobotBulletList();

        // Reset analysers
        jiggleAnalyser.reset();
        patternAnalyser.reset();
        averageLinearAnalyser.reset();
        antiDodgeAnalyser.reset();
        polarPatternAnalyser.reset();
        gunManager.reset(module, name);
        damageInflicted = 0;
        damageSustained = 0;
        printDodgeInfo();
        gunManager.load(module, name); // Load after reseting target
    }

    /**
     * Callback function when the target is scanned by this robot.
     */
    public void update(ScannedRobotEvent e, double currentTime) {
        name = e.getName();
        velocity = e.getVelocity();
        isAlive = true;

        // Absolute bearing to the target: our heading plus the bearing relative to our heading.
        double angle_rad = Environment.getHeadingRadians() + 
                           e.getBearingRadians(); // angle to the target in radians

        // distance to the target
        double distance = e.getDistance();
        // Degrees, not normalised; this is the bearing from us minus the target's own heading.
        double relativeHeading_deg = Math.toDegrees(angle_rad - e.getHeadingRadians());

        // target X,Y position
        double currentTargetPosX = Environment.getX() + (distance * Math.sin(angle_rad));
        double currentTargetPosY = Environment.getY() + (distance * Math.cos(angle_rad));
        position = new Coordinate(currentTargetPosX, currentTargetPosY);
        Coordinate robotPosition = Environment.getRobotPosition();
        
        // dT is measured from the previous scan, so lastTimeScanned must only be updated after
        // this step. On the first scan of a round it is -1, which makes dT equal currentTime + 1.
        double dT = currentTime - lastTimeScanned;
        double dH = Strategy.normalRelativeAngle(e.getHeading() - heading_deg);
        // Skipping dT of 0 avoids a division by zero. Gaps of four or more ticks give a turn rate
        // of 0 rather than averaging over a long interval.
        if (dT == 0 || dT >= 4)
            angularVelocity = 0;
        else
            angularVelocity = dH / dT;
        // Estimate last deltaEnergy and smooth it.
        double dE = energy - e.getEnergy();
        int N = 60;
        // This is a running average over about 60 scans: new = (59 * old + dE) / 60, so old 0 and
        // dE 3 gives 0.05. It must run before energy is overwritten below.
        energyDeltaEstimate = (N-1)*energyDeltaEstimate + dE;
        energyDeltaEstimate /= N;
        
        // Detect enemy firing by analysing delta energy
        boolean isFiring = (dE >= 0.1) && (((dE <= 3.0) && (dT <= 3)) || (dT > 3));
        if (isFiring) {
            // Enemy has fired a bullet.
            if (dE > 3)
                dE = 3;
            lastBulletPower = dE;
            // The enemy's intercept is computed with our robot as its target, for the dodge
            // strategy now in use.
            Intercept intercept = interceptManager.getIntercept(position, 
                    robotPosition, // Relative position of bullet's starting point (the robot).
                    Environment.getHeading(), 
                    Environment.getVelocity(),
                    robot.angularVelocity,
                    lastBulletPower,
                    currentDodgeStrategy);

            // The shot is counted against the current dodge strategy even when no intercept is
            // found and no bullet is added.
            hitRateArray.handleBulletFired(currentDodgeStrategy);
            if (intercept != null)
                bulletList.add(new EnemyBullet(position, // Bullet's starting position
                        currentTime,
                        lastBulletPower,
                        intercept.bulletHeading_deg));
            // These are the owner robot's analysers, not this target's.
            robot.patternAnalyser.notifyRobotBulletFired();
            robot.antiDodgeAnalyser.notifyRobotBulletFired();
        }
        energy = e.getEnergy();
        heading_deg = e.getHeading();
        lastTimeScanned = currentTime;

        /**
         * notify TargetMovementAnalyser
         */
        jiggleAnalyser.update(position, velocity, heading_deg);
        patternAnalyser.update(position, velocity, heading_deg,(int) Math.round(currentTime));
        averageLinearAnalyser.update(position, velocity, heading_deg);
        antiDodgeAnalyser.update(position, velocity, heading_deg,(int) Math.round(currentTime));
        polarPatternAnalyser.update(position, relativeHeading_deg, velocity, distance, currentTime);

        // Remove old robot bullets
        robotBulletList.removeOldBullets(position);
        
        // Log movement
        if (movementLog != null) {
            MovementRecord record = new MovementRecord((int) currentTime, 
                                                    position, velocity, heading_deg);
            movementLog.add(record);
        }

    }

    /**
     * Update impact points using circular prediction model.
     */
    public void updateImpactPoints(Coordinate robotPosition, double robotVelocity, double robotHeading, 
                                   double robotAngularVelocity, double currentTime, double weight) {
        circularIntercept.calculate(position.x, position.y, 
                                    robotPosition.x, robotPosition.y,
                                    robotHeading, robotVelocity,
                                    lastBulletPower, robotAngularVelocity);
        impactArray[currentImpactArrayIndex].set(new Coordinate(circularIntercept.impactPoint),
                                                 circularIntercept.impactTime+currentTime, new Coordinate(robotPosition), 
                                                 circularIntercept.bulletHeading_deg, 
                                                 lastBulletPower, currentTime, weight); 
        // Circular buffer of 128 slots that both update methods share; the oldest slot is
        // overwritten once the index wraps to 0.
        currentImpactArrayIndex += 1;
        if (currentImpactArrayIndex >= MAX_IMPACT_POINTS) {
            currentImpactArrayIndex = 0;
        }
    }

    
    /**
     * Update impact points using intercept method
     */
    public void updateInterceptImpactPoints(Coordinate robotPosition, double robotVelocity, double robotHeading, 
                                   double robotAngularVelocity, double currentTime, double weight) {
        Intercept patternIntercept = new PatternIntercept(robot.patternAnalyser);
        patternIntercept.calculate(position.x, position.y, 
                                    robotPosition.x, robotPosition.y,
                                    robotHeading, robotVelocity,
                                    lastBulletPower, robotAngularVelocity);
        impactArray[currentImpactArrayIndex].set(new Coordinate(patternIntercept.impactPoint),
                                                 patternIntercept.impactTime+currentTime, new Coordinate(robotPosition), 
                                                 patternIntercept.bulletHeading_deg, 
                                                 lastBulletPower, currentTime, weight); 
        currentImpactArrayIndex += 1;
        if (currentImpactArrayIndex >= MAX_IMPACT_POINTS) {
            currentImpactArrayIndex = 0;
        }
    }


    
    /**
     * Sums over all 128 slots, including ones never set since construction.
     */
    public double getImpactDistance(Coordinate robotPosition, double time) {
        float distance = 0;
        for(int i=0; i<MAX_IMPACT_POINTS; i++)
            distance += impactArray[i].distanceFrom(robotPosition, time);
        return distance;
    }
    
    /**
     * Estimate this robot's new position from current position,
     * velocity and time interval.
     * @return Coordinate object: new position
     */
    public Coordinate getEstimatedPosition(double currentTime) {        
        // Straight-line dead reckoning along the last heading. At velocity 8 and heading 90
        // degrees, 10 ticks later x grows by 80 and y is unchanged.
        return new Coordinate(position.x + (velocity * (currentTime - lastTimeScanned)) * Math.sin(Math.toRadians(heading_deg)),
                              position.y + (velocity * (currentTime - lastTimeScanned)) * Math.cos(Math.toRadians(heading_deg)));
    }

    /**
     * Estimate this robot's new velocity; currently the last known velocity.
     * @return new velocity
     */
    public double getEstimatedVelocity(double currentTime) {
        return velocity;
    }

    /**
     * Estimate this robot's new heading; currently the last known heading.
     * @return new heading in degrees
     */
    public double getEstimatedHeading(double currentTime) {
        return heading_deg;
    }

    /**
     * Add a bullet from this robot targeted to enemy robot for accuracy history.
     */
    public void addRobotBullet(RobotBullet bullet) {
        robotBulletList.add(bullet);
    }

    /**
     * Return percentage of bullets from robot hitting enemy
     */
    public double getBulletHitPercentage() {
        return robotBulletList.getHitPercentage(position);
    }
    
    /**
     * Notify this target that one of my bullets hit
     */
    public void onBulletHit(BulletHitEvent event) {
        // If it's not me that was hit, but some other robot, ignore
        if (!event.getName().equals(name)) return;
        robotBulletList.hit();
        gunManager.notifyBulletHit(event.getBullet());
    }

    /**
     * Save the movement log
     */
    public void saveMovementLog() {
        if (movementLog != null) {
            robot.out.println("Saving " + name);
            movementLog.save(name + ".csv");
        }
    }
    
    /**
     * Return weighted value of this target
     * @param    weight TargetWeight object containing k values and the
     *                  position and heading of the robot
     * @return    Value of score
     */
    public double getWeightedValue(TargetWeight weight) {
        long   currentTime = Environment.getTime();
        getEstimatedPosition(currentTime);
        double  distance;
        double  headingDifference;

        // Round numbers start at 0, so adding 1 gives rounds played including this one. Round
        // index 2 with deathCount 2 gives 0.67 deaths per round.
        double numRounds = Environment.getRobot().getRoundNum()+1;
        distance = 10000;
        double bearingToHim = 0;
        // These defaults apply when the weight carries no robot position.
        double hitRate = 100;
        if (weight.robotPosition != null) {
            distance = weight.robotPosition.distanceFrom(position);
            // A distance under 10 is scored the same as no position at all.
            if (distance < 10) distance = 10000;
            bearingToHim = weight.robotPosition.headingTo(position);
            hitRate = getBulletHitPercentage();
        }

        // Calculate weighted value for this target
        double damageToMePerRound = damageInflicted;
        double damageToHimPerRound = damageSustained;
        double deathCountPerRound = deathCount/numRounds;
        double timeSinceLastHit = currentTime - lastBulletHitTime;
        double timeSinceLastScanned = currentTime - lastTimeScanned;
        headingDifference = Math.abs(Strategy.normalRelativeAngle(weight.robotHeading - heading_deg));
        double timeEstimate = distance/velocity;
        double predictionError = patternAnalyser.futurePositionArray.getError(velocity, timeEstimate);
        
        // Linear score where each term is scaled by the matching k in weight; a k of 0 drops that
        // term.
        double result = weight.kDistance * distance + 
               weight.kHeadingDifference * headingDifference +
               weight.kEnergy * energy +
               weight.kDeltaEnergyEstimate * energyDeltaEstimate +
               weight.kDeathPerRound * deathCountPerRound +
               weight.kDamageInflictedPerRound * damageToMePerRound + 
               weight.kDamageSustainedPerRound * damageToHimPerRound +
               weight.kTimeSinceLastScanned * timeSinceLastScanned + 
               weight.kVelocity * velocity +
               weight.kLastBulletPower * lastBulletPower + 
               weight.kTimeSinceLastBulletHit * timeSinceLastHit +
               weight.kAngularVelocity * angularVelocity +
               weight.kClosestRobotDistance * closestRobotDistance +
               weight.kHitRate * hitRate +
               weight.kPredictionError * predictionError;
        return result;

    }

    /**
     * Check if this is a valid target
     * @param    robotPosition Current position of robot
     * @return   true if target is valid, otherwise false
     */
    public boolean getIsValid(Coordinate robotPosition, double currentTime) {
        // A target is valid only if it was scanned this round, is alive, was seen within the last
        // 15 ticks, and is no more than 1250 away.
        if (lastTimeScanned < 0) return false;
        if (!isAlive) return false;
        if (currentTime-lastTimeScanned > 15) return false;
        if (position != null && robotPosition != null && 
            position.distanceFrom(robotPosition) > 1250) return false;
        return true;
    }

    /**
     * Note that we fired a bullet at the enemy
     * Save bullet reference in a list
     */
    public void fire(double bulletPower) {
        // setFireBullet only queues the shot for the next execute. It returns null when the gun is
        // hot or energy is too low.
        Bullet bullet = robot.setFireBullet(bulletPower);
        patternAnalyser.notifyRobotBulletFired();
        antiDodgeAnalyser.notifyRobotBulletFired();
        RandomAnalyser.notifyBulletFired();
        Coordinate robotPosition = Environment.getRobotPosition();
        RobotBullet rBullet = new RobotBullet(robotPosition, bullet);
        addRobotBullet(rBullet);
        gunManager.notifyBulletFired(rBullet);
    }

    /**
     * Called when target isDead event received
     */
    public void setDead() {
        isAlive = false;
        // deathCount is not cleared by reset, so it accumulates across rounds for the per-round
        // rate.
        deathCount++;
        gunManager.save(module, name);
    }

    /**
     * Return current number of active Bullets
     */
    public int getActiveBulletCount() {
        return robotBulletList.list.size();
    }

    /**
     * Determine whether this is a good target we should continue tracking
     */
    public boolean isGoodTarget() {
        Coordinate robotPosition = Environment.getRobotPosition();
        double distance = position.distanceFrom(robotPosition);
        // Any one of these conditions alone makes the target worth tracking.
        if (distance < 400 || energy < 10 || 
            Environment.getTime()-lastBulletHitTime < 50 ||
            closestRobotDistance < 200) 
            return true;
        return false;
    }

    /**
     * In here, need to notify submodules that I got shot.
     */
    public void onHitByBullet(HitByBulletEvent e) {
        // First, update damage sustained info
        double damageDone = 4.0 * e.getPower();
        if (e.getPower() > 1.0) {
            damageDone += 2.0 * (e.getPower() - 1);
        }
        // damageInflicted is damage this target dealt to us; getWeightedValue reads it as damage
        // to me.
        damageInflicted += damageDone;
        lastBulletPower = e.getPower();
        lastBulletHitTime = Environment.getTime();
        
        // Determine if we need to change dodge strategy
        hitRateArray.handleBulletHit(currentDodgeStrategy);
        int previousDodgeStrategy = currentDodgeStrategy;
        // After counting this hit, switch to the dodge strategy with the lowest recorded hit rate.
        currentDodgeStrategy = hitRateArray.getMinimumRateIndex();
        // Strategy 19 is never chosen; fall back to strategy 4 instead
        if (currentDodgeStrategy == 19)
            currentDodgeStrategy = 4;
        if (previousDodgeStrategy != currentDodgeStrategy)
        {
            printDodgeInfo();
        }
    }
    
    public void printDodgeInfo()
    {
    }
    
    /**
     * Return last calculated iterative lead angle
     */
    public double getCurrentIterativeLeadAngle() {
        return (robotBulletList.currentLeadAngle);
    }
    
    /**
     * Save gun data
     */
    public void save() {
        gunManager.save(module, name);
    }
}
