package sgp;

/**
* One tunable game parameter.
*/
public class Parameter {

  /**
   * Fixed at construction; there is no setter.
   */
  private double value;

  public Parameter(double value) {
    this.value = value;
  }

  public double getValue() {
    return value;
  }
}
