package sgp;

import robocode.Droid;

/**
* The JollyNinjaDroid class extends the JollyNinja class and implements
* the robocode.Droid interface.
*/
public class JollyNinjaDroid extends JollyNinja implements Droid {
  
}
