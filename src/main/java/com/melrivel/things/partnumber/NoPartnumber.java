/*
 * An empty part number: the text and formula are empty strings, isEmpty is always true,
 * concatenation stays empty, and export writes an empty string.
 */
package com.melrivel.things.partnumber;

import java.util.Map;

public class NoPartnumber extends AbstractPartnumber {
  /**
   * Package-private, so outside code obtains instances through AbstractPartnumber.empty().
   */
  NoPartnumber() {}

  @Override
  public String getPartnumber() {
    return "";
  }

  @Override
  public String getPartnumberFormula() {
    return "";
  }

  @Override
  public AbstractPartnumber copy() {
    return new NoPartnumber();
  }

  @Override
  public boolean isEmpty() {
    return true;
  }

  @Override
  public AbstractPartnumber concat(String addition) {
    return empty();
  }

  @Override
  public void exportToMap(Map<String, Object> parentMap) {
    parentMap.put("partnumber", "");
  }
}
