/*
 * Converts one serialized map entry into a Property; callers check canImport before calling
 * handleImport.
 */
package com.melrivel.things.property;

import java.util.Map;

public interface PropertyImportHandler {

  public boolean canImport(Map.Entry<String, Object> propertyEntry);

  public Property handleImport(Map.Entry<String, Object> propertyEntry);

}
