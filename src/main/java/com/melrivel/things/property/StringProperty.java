package com.melrivel.things.property;

/**
 * String-valued property; the value may be null when constructed with null.
 */
public class StringProperty extends Property {

  private String value;

  public StringProperty(String name, String value) {
    super(name);
    this.value = value;
  }

  public StringProperty(String name, String value, Boolean isTransient) {
    super(name, isTransient);
    this.value = value;
  }

  /**
   * The String is shared between the two properties. Strings are immutable, so one property's
   * value cannot change through the other.
   */
  public StringProperty(StringProperty other) {
    super(other);
    this.value = other.value;
  }

  @Override
  public StringProperty copy() {
    return new StringProperty(this);
  }

  @Override
  public String getValue() {
    return value;
  }

  /**
   * Non-String values, including null, are ignored and the current value is kept.
   */
  @Override
  public void setValue(Object value) {
    if (value instanceof String) {
      this.value = (String) value;
    }
  }

}
