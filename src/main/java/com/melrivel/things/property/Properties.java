/*
 * Stores an object's named properties. Boolean, String and Double values become typed Property
 * objects in a HashSet, and values of any other non-Property type go into a raw name-to-object
 * map. Lookups search by name plus value class or Property class. Copy, equals, hashCode and map
 * export consider only the typed set, so raw entries are never copied, compared or exported.
 */
package com.melrivel.things.property;

import com.melrivel.logger.Logger;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class Properties {

  public static final String GEOMETRY = "OCC_SURFACE";
  public static final String SHORT_DESCRIPTION = "ShortDescription";
  public static final String NOTCHED_BEND = "Notched";
  public static final String PEM_ON_TOP = "PEMOnTop";
  public static final String DEPTH = "Depth";
  public static final String POCKET = "Pocket";
  public static final String NON_STOCK_COLOR_PRESENT = "hasNonStock";
  public static final String PROFILE_CUTOUT = "profileCutout";
  public static final BooleanProperty NOTCHED_PROPERTY = new BooleanProperty(NOTCHED_BEND, Boolean.TRUE);
  public static final BooleanProperty PEM_ON_TOP_PROPERTY = new BooleanProperty(PEM_ON_TOP, Boolean.TRUE);

  private final HashSet<Property> properties;
  private final HashMap<String, Object> rawProperties;

  public Properties() {
    properties = new HashSet<>();
    rawProperties = new HashMap<>();
  }

  /**
   * Typed properties are cloned through copy(); raw properties are not carried over.
   */
  private Properties(Properties other) {
    this();
    other.properties.stream()
      .map(Property::copy)
      .forEach(property -> add(property));
  }

  public Properties copy() {
    return new Properties(this);
  }

  public HashSet<Property> getProperties() {
    return properties;
  }

  public void add(Property... property) {
    if (null != property) {
      Arrays.stream(property)
        .filter(prop -> null != prop)
        .forEach(prop -> {
          // Removing first makes a new property replace an equal one already stored, because
          // HashSet.add keeps the existing element when an equal one is present.
          properties.remove(prop);
          properties.add(prop);
        });
    }
  }

  // Values of types without a matching Property class are kept as raw properties
  public void add(String name, Object value, boolean trans) {
    // A null value matches no type and is stored raw under the name. The trans flag affects only
    // typed properties.
    if (value instanceof Boolean) {
      add(new BooleanProperty(name, (Boolean) value, trans));
    } else if (value instanceof String) {
      add(new StringProperty(name, (String) value, trans));
    } else if (value instanceof Double) {
      add(new DoubleProperty(name, (Double) value, trans));
    } else if (value instanceof Property) {
      Logger.getInstance().addEntry("silly", "I don't know what this is.");
      throw new UnsupportedOperationException(
        "Properties currently do not support values of type "
        + value.getClass().getSimpleName()
      );
    } else {
      rawProperties.put(name, value);
    }
  }

  public void modify(String name, Object value) {
    // Calling value.getClass() makes a null value throw NullPointerException. A typed property is
    // updated in place only when its value is an instance of value's class; for example,
    // modify("Depth", 2.0) updates a Double "Depth". Anything else falls through to add and is
    // stored non-transient.
    Optional<Property> oProp = get(name, value.getClass());
    if (oProp.isPresent()) {
      oProp.get().setValue(value);
    } else {
      add(name, value);
    }
  }

  public void addTransient(String name, Object value) {
    add(name, value, true);
  }

  public void add(String name, Object value) {
    add(name, value, false);
  }

  /**
   * Mutates and returns this, which lets it serve as a collector's combiner.
   */
  public Properties combine(Properties other) {
    addAll(other.properties);
    return this;
  }

  public void remove(Property property) {
    properties.remove(property);
  }

  public void remove(String name, Object value) {
    // Builds a throwaway property, so removal depends on Property equality. Raw entries are
    // removed by name whatever their value.
    if (value instanceof Boolean) {
      remove(new BooleanProperty(name, (Boolean) value));
    } else if (value instanceof String) {
      remove(new StringProperty(name, (String) value));
    } else if (value instanceof Double) {
      remove(new DoubleProperty(name, (Double) value));
    } else if (value instanceof Property) {
      Logger.getInstance().addEntry("silly", "I don't know what this is.");
      throw new UnsupportedOperationException(
        "Properties currently do not support values of type "
        + value.getClass().getSimpleName()
      );
    } else {
      rawProperties.remove(name);
    }
  }

  public void remove(String name) {
    // Streams over a copy of the set so that removing from properties does not disturb the
    // iteration. Names must match exactly here.
    new HashSet<>(properties)
      .stream()
      .filter(prop -> prop.getName().equals(name))
      .forEach(prop -> remove(prop));
    rawProperties.remove(name);
  }

  public void addAll(Collection<Property> properties) {
    properties.forEach(property -> add(property));
  }

  public void clean() {
    properties.clear();
    rawProperties.clear();
  }

  public boolean has(String name, Object value) {
    // Typed names match ignoring case, and values match by equals. A raw entry counts only if it
    // is the very same object, since == compares references.
    return getProperties()
      .stream()
      .anyMatch(
        prop -> prop.getName().equalsIgnoreCase(name)
        && prop.getValue().equals(value)
      )
      ||
      rawProperties.containsKey(name) && rawProperties.get(name) == value;
  }

  public boolean has(String name) {
    return getProperties()
      .stream()
      .anyMatch(prop -> prop.getName().equalsIgnoreCase(name))
      || rawProperties.containsKey(name);
  }

  /**
   * Returns the value cast to valueClass. If several same-named properties qualify, findAny picks
   * one of them.
   */
  public <T> Optional<T> getValueFor(String propertyName, Class<T> valueClass) {
    return getProperties().stream()
      .filter(property -> valueClass.isInstance(property.getValue()))
      .filter(property -> property.getName().equals(propertyName))
      .map(property -> property.getValue())
      .map(valueClass::cast)
      .findAny();
  }

  public Optional<Property> get(String propertyName, Class valueClass) {
    return getProperties().stream()
      .filter(property -> property.getName().equals(propertyName))
      .filter(property -> valueClass.isInstance(property.getValue()))
      .findAny();
  }

  /**
   * Produces one map per typed property, as returned by Property.getPropertyAsMap; raw properties
   * are left out.
   */
  public List<Map<String, List<Object>>> createPropertyMap() {
    return properties.stream()
      .map(Property::getPropertyAsMap)
      .collect(Collectors.toList());
  }

  /**
   * Yields empty when the name is absent or the stored value is not an instance of propertyClass.
   */
  public <T> Optional<T> getRawProperty(String propertyName, Class<T> propertyClass) {
    return rawProperties.entrySet()
      .stream()
      .filter(property -> property.getKey().equals(propertyName))
      .map(property -> property.getValue())
      .filter(propertyClass::isInstance)
      .map(propertyClass::cast)
      .findAny();
  }

  @Override
  public int hashCode() {
    int hash = 3;
    hash = 59 * hash + Objects.hashCode(this.properties);
    return hash;
  }

  /**
   * Filters by the Property subclass itself rather than by its value's type.
   */
  public <T extends Property> Optional<T> getProperty(String propertyName, Class<T> propertyClass) {

    return getProperties()
      .stream()
      .filter(property -> property.getName().equals(propertyName))
      .filter(propertyClass::isInstance)
      .map(propertyClass::cast)
      .findAny();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final Properties other = (Properties) obj;
    if (!Objects.equals(this.properties, other.properties)) {
      return false;
    }
    return true;
  }

}
