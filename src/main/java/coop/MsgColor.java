package coop;

import java.awt.Color;
import java.io.Serializable;

/**
 MsgColor is used by CoopRobot to communicate colors of teammates so that they are the same.

 */
public class MsgColor extends MsgCoop implements Serializable {

    private Color color;

    /**
     * Sent by the team leader; receivers copy the color to both gun and radar.
     */
    public MsgColor(Color color) {
        this.color = color;
    }

    /**
    @return Color chosen for the team.
     */
    public Color getColor() {
        return color;
    }
}
