/*
 * Named Property holding a Double, with a copy constructor that backs copy().
 */
package com.melrivel.things.property;

public class DoubleProperty extends Property {

  private Double val;

  public DoubleProperty(String name, Double val) {
    super(name);
    this.val = val;
  }

  public DoubleProperty(String name, Double value, Boolean isTransient) {
    super(name, isTransient);
    this.val = value;
  }

  public DoubleProperty(DoubleProperty other) {
    super(other);
    this.val = other.val;
  }

  @Override
  public DoubleProperty copy() {
    return new DoubleProperty(this);

  }

  @Override
  public Double getValue() {
    return val;
  }

  /**
   * Only Double values are accepted: setValue(5) boxes to an Integer and is ignored, as is null,
   * so the old value is kept.
   */
  @Override
  public void setValue(Object value) {
    if (value instanceof Double) {
      this.val = (Double) value;
    }
  }

}
