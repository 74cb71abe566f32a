/*
 * Abstract base for a named value with a transient flag, where subclasses supply the value and
 * copying. Static helpers turn a property into a one-entry map keyed by the value's simple class
 * name plus "Property", holding the name and the value in that order. Hashing and equality rest on
 * the name and the value's runtime class.
 */
package com.melrivel.things.property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * @see Properties
 */
public abstract class Property {

    private String name;
    private boolean isTransient;
    /**
     * Filled on the first hashCode call and reused after that, so later setName calls leave it
     * unchanged.
     */
    private Integer hash;

    public Property(String name) {
        this.name = name;
    }

    public Property(String name, Boolean isTransient) {
        this.name = name;
        // Unboxing means a null isTransient throws NullPointerException.
        this.isTransient = isTransient;
    }

    public Property(Property property) {
        this.name = property.name;
    }

    public abstract Property copy();

    public boolean isIsTransient() {
        return isTransient;
    }

    public void setIsTransient(boolean isTransient) {
        this.isTransient = isTransient;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public abstract Object getValue();

    public abstract void setValue(Object value);

    public static List<Object> getPropertyInfoAsList(Property prop) {
        List<Object> propertyInfo = new ArrayList<>();
        propertyInfo.add(prop.getName());
        propertyInfo.add(prop.getValue());
        return propertyInfo;
    }

    public static String getPropertyType(Property prop) {
        // For an Integer value this returns "IntegerProperty", and a null value throws
        // NullPointerException.
        return prop.getValue().getClass().getSimpleName() + "Property";
    }

    public static Map<String, List<Object>> getPropertyAsMap(Property prop) {
        Map<String, List<Object>> map = new HashMap<>();
        map.put(getPropertyType(prop), getPropertyInfoAsList(prop));
        return map;
    }

    @Override
    public int hashCode() {
        if (null == hash) {
            // A null name adds 0 to the sum.
            hash = Objects.hashCode(name) + this.getValue().getClass().hashCode();
        }
        return hash;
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
        final Property other = (Property) obj;
        // Only the cached sums are compared, so the values themselves are never checked.
        if (!Objects.equals(this.hashCode(), other.hashCode())) {
            return false;
        }
        return true;
    }
}
