package coop;

/**
 MsgCoop is the wrapper class for messages used by CoopRobot.

 */
public class MsgCoop {
}
