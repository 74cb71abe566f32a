/*
 * Named Property holding a Boolean, with a copy constructor that backs copy().
 */
package com.melrivel.things.property;

public class BooleanProperty extends Property {

  private Boolean value;

  public BooleanProperty(String name, Boolean value) {
    super(name);
    this.value = value;
  }

  public BooleanProperty(String name, Boolean value, Boolean isTransient) {
    super(name, isTransient);
    this.value = value;
  }

  public BooleanProperty(BooleanProperty other) {
    super(other);
    this.value = other.value;
  }

  @Override
  public Property copy() {
    return new BooleanProperty(this);
  }

  @Override
  public Boolean getValue() {
    return value;
  }

  /**
   * Anything that is not a Boolean, null included, is ignored and the old value is kept; for
   * example, setValue("true") leaves the value unchanged.
   */
  @Override
  public void setValue(Object value) {
    if (value instanceof Boolean) {
      this.value = (Boolean) value;
    }
  }

}
