package com.melrivel.things.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Collection of {@link TransientProperty} that are not exported by default
 */
public class TransientProperties {

    /**
     * Must equal the name returned by TransferID.getPropertyName.
     */
    public static final String TRANSFER_ID = "TransferID";
    
    private final List<TransientProperty> properties = new ArrayList<>();

    /**
     * @param other reference collection to copy from
     */
    public void copyFrom(TransientProperties other) {
        // Any existing properties are replaced rather than merged, and each one is deep copied so
        // the two collections share no property objects.
        properties.clear();
        other.properties.forEach(property -> addProperty(property.copy()));
    }

    /**
     * Adds the property, if not null
     * @param property to add
     */
    public void addProperty(TransientProperty property) {
        if (null != property) {
            // Duplicate names are allowed; getPropertyByName returns the earliest one, and
            // removeProperty removes all of them.
            properties.add(property);
        }
    }

    /**
     * Removes all properties with given name
     *
     * @param propertyName property name to remove
     */
    public void removeProperty(String propertyName) {
        properties.removeIf(property -> propertyName.equals(property.getPropertyName()));
    }

    /**
     * Removes all properties from collection
     */
    public void clearProperties() {
        properties.clear();
    }

    public List<TransientProperty> getProperties() {
        // Returns the live list, so changes made by callers affect this collection.
        return properties;
    }

    /**
     *
     * @param name name of property to find
     * @return first instance of the property in the collection built for name
     */
    public Optional<TransientProperty> getPropertyByName(String name) {
        return properties.stream()
            .filter(property -> name.equals(property.getPropertyName()))
            .findFirst();
    }
}
