/*
 * Converts between serialized property maps and Properties. Import flattens the entries of every
 * map, offers each entry to the registered handlers and keeps what they build, dropping entries
 * that no handler accepts. Export writes the typed properties under one "properties" key.
 */
package com.melrivel.things.property;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collector;

public class PropertyIO {

  private static final HashSet<PropertyImportHandler> IMPORT_HANDLERS;

  static {
    IMPORT_HANDLERS = new HashSet<>();
    IMPORT_HANDLERS.add(new BooleanPropertyImportHandler());
    IMPORT_HANDLERS.add(new StringPropertyImportHandler());
    IMPORT_HANDLERS.add(new DoublePropertyImportHandler());
  }

  /**
   * HashSet order is unspecified, so findAny lets any accepting handler build the entry; an empty
   * result means the entry is skipped.
   */
  public static Optional<Property> importProperty(Map.Entry<String, Object> propertyEntry) {
    return IMPORT_HANDLERS.stream()
      .filter(importHandler -> importHandler.canImport(propertyEntry))
      .findAny()
      .map(importHandler -> importHandler.handleImport(propertyEntry));
  }

  public static Properties importFromMap(List<Map<String, Object>> propsMap) {
    if (null == propsMap) {
      return new Properties();
    }

    return propsMap.stream()
      .flatMap(map -> map.entrySet().stream())
      .map(PropertyIO::importProperty)
      .filter(prop -> prop.isPresent())
      .map(prop -> prop.get())
      .collect(Collector.of(
        Properties::new,
        (result, prop) -> result.add(prop),
        Properties::combine,
        Collector.Characteristics.CONCURRENT
      ));
  }

  public static void exportToMap(Map<String, Object> map, Properties properties) {
    if (null == map || null == properties) {
      return;
    }
    // Raw properties are never written, and an empty typed set writes no key at all.
    if (!properties.getProperties().isEmpty()) {
      map.put("properties", properties.createPropertyMap());
    }
  }

  public static void exportToMap(Map<String, Object> map, Property property) {
    if (null == map || null == property) {
      return;
    }
    map.put(Property.getPropertyType(property), Property.getPropertyInfoAsList(property));
  }

}
