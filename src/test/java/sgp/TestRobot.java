/*
 * Builds a JollyNinja for unit tests with no battle running. The peer proxy answers calls by
 * method name and reads the static time on each clock query. create resets that clock, installs
 * new analysers and then registers the robot with Environment, so tests call create first and then
 * step the clock by assigning time.
 */
package sgp;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import robocode.robotinterfaces.peer.IAdvancedRobotPeer;

/**
 * A JollyNinja outside a battle, on a peer made with java.lang.reflect.Proxy: its clock is the
 * field time, its battlefield 800 x 600, its own analysers fresh.  It becomes the Environment.
 */
public class TestRobot {
    /**
     * Read by the proxy on every getTime call, so a test moves the robot's clock by assigning to
     * it.
     */
    public static long time;

    public static JollyNinja create() {
        time = 0;
        JollyNinja robot = new JollyNinja();
        robot.setPeer((IAdvancedRobotPeer) Proxy.newProxyInstance(TestRobot.class.getClassLoader(),
                new Class[] {IAdvancedRobotPeer.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        String name = m.getName();
                        if (name.equals("getTime")) return time;
                        if (name.equals("getBattleFieldWidth")) return 800.0;
                        if (name.equals("getBattleFieldHeight")) return 600.0;
                        // The requested file name, the first argument, resolves under
                        // target/unit-data.
                        if (name.equals("getDataFile")) return new File("target/unit-data", (String) args[0]);
                        // Other methods return zero or false when their return type is primitive,
                        // because a proxy handler that returns null for a primitive type makes the
                        // call throw NullPointerException; void and object methods get null.
                        Class<?> type = m.getReturnType();
                        if (type == double.class) return 0.0;
                        if (type == long.class) return 0L;
                        if (type == int.class) return 0;
                        if (type == boolean.class) return false;
                        return null;
                    }
                }));
        // New analysers for each robot, so that no learned state carries over from one test to the
        // next.
        robot.jiggleAnalyser = new JiggleAnalyser();
        robot.patternAnalyser = new PatternAnalyser();
        robot.averageLinearAnalyser = new AverageLinearAnalyser(50);
        robot.antiDodgeAnalyser = new AntiDodgeAnalyser();
        Environment.setRobot(robot);
        return robot;
    }
}
