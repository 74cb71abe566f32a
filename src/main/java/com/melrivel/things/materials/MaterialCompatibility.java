/*
 * Wraps a set of compatible material names, and isCompatible is an exact-match membership test on
 * it. Every constructor and copy() build a new HashSet, so duplicates collapse and later changes
 * to the source collection never reach the instance.
 */
package com.melrivel.things.materials;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

public class MaterialCompatibility {

    /**
     * Streams the live internal set rather than a snapshot of it.
     */
    public Stream<String> compatibilities() {
        return compatibilities.stream();
    }

    private Set<String> compatibilities;

    public MaterialCompatibility() {
        this(new HashSet<>());
    }

    public MaterialCompatibility(Collection<String> compatibilities) {
        this.compatibilities = new HashSet<>(compatibilities);
    }

    public boolean isCompatible(String material) {
        return compatibilities.contains(material);
    }

    public MaterialCompatibility copy() {
        return new MaterialCompatibility(compatibilities);
    }

}
