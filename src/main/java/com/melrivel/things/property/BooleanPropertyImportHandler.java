/*
 * Recognises serialized entries keyed "BooleanProperty" whose value is a list [name, Boolean], and
 * turns them into BooleanProperty objects.
 */
package com.melrivel.things.property;

import java.util.List;
import java.util.Map;

public class BooleanPropertyImportHandler implements PropertyImportHandler {

  public static String IMPORT_KEY = "BooleanProperty";

  @Override
  public boolean canImport(Map.Entry<String, Object> propertyEntry) {
    return propertyEntry.getKey().equals(IMPORT_KEY)
      && propertyEntry.getValue() instanceof List
      && validPropertyInfo((List<Object>) propertyEntry.getValue());
  }

  /**
   * Assumes canImport returned true; otherwise the casts or get(1) throw. The property is built
   * without the transient flag.
   */
  @Override
  public BooleanProperty handleImport(Map.Entry<String, Object> propertyEntry) {
    List<Object> propertyInfo = (List<Object>) propertyEntry.getValue();
    return new BooleanProperty((String) propertyInfo.get(0), (Boolean) propertyInfo.get(1));
  }

  /**
   * ["Notched", true] passes; ["Notched", "true"] fails because the value is a String.
   */
  private static boolean validPropertyInfo(List<Object> propertyInfo) {
    return propertyInfo.size() == 2
      && propertyInfo.get(0) instanceof String
      && propertyInfo.get(1) instanceof Boolean;
  }

}
