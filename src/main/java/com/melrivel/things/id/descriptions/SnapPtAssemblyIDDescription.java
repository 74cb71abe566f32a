/*
 * Describes a snap point by the assembly it belongs to, using the assembly's display name and ID.
 * Equality and lookups go by assembly ID. Extra variations let IDs built with only the display
 * name or the internal name be stripped as well.
 */
package com.melrivel.things.id.descriptions;

import com.melrivel.things.Assembly;

import java.util.ArrayList;
import java.util.List;

public class SnapPtAssemblyIDDescription implements IDDescription {

    /**
     * Mutable through setAssembly; getDescription and getDesriptionVariations dereference it, so
     * they need a non-null assembly, which canAddDescription checks.
     */
    private Assembly assembly;

    public SnapPtAssemblyIDDescription() {
        assembly = null;
    }

    public SnapPtAssemblyIDDescription(Assembly assembly) {
        this.assembly = assembly;
    }

    private SnapPtAssemblyIDDescription(SnapPtAssemblyIDDescription other) {
        assembly = other.assembly;
    }

    public SnapPtAssemblyIDDescription copy() {
        return new SnapPtAssemblyIDDescription(this);
    }

    @Override
    public boolean canAddDescription() {
        return null != assembly;
    }

    @Override
    public String getDescription() {
        // Assembly "Frame" with ID "7" gives "Assembly: Frame, ID: 7".
        return "Assembly: " + assembly.getDisplayName() + ", ID: " + assembly.getID();
    }

    @Override
    public Assembly getDescribableObj() {
        return assembly;
    }

    @Override
    public boolean hasSameDescribableObj(Object describableObj) {
        if (assembly == null || !(describableObj instanceof Assembly)) {
            return false;
        }
        Assembly otherAssembly = (Assembly) describableObj;
        return assembly.getID().equals(otherAssembly.getID());
    }

    @Override
    public List<String> getDesriptionVariations() {
        List<String> variations = new ArrayList<>();
        addVariation(variations, getDescription());
        // The full text is added before the shorter forms so it is removed first; the shorter
        // forms would otherwise leave ", ID: 7" behind.
        addVariation(variations, "Assembly: " + assembly.getDisplayName());
        addVariation(variations, "Assembly: " + assembly.getName());
        return variations;
    }

    public Assembly getAssembly() {
        return assembly;
    }

    public void setAssembly(Assembly assembly) {
        this.assembly = assembly;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 71 * hash + (this.assembly != null ? this.assembly.hashCode() : 0);
        return hash;
    }

    /**
     * Two descriptions are equal only when both hold assemblies with equal IDs, so IDDescriptions
     * holds at most one per assembly.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final SnapPtAssemblyIDDescription other = (SnapPtAssemblyIDDescription) obj;
        // Two descriptions without an assembly are never equal unless they are the same object.
        if (assembly == null || other.assembly == null) {
            return false;
        }
        return assembly.getID().equals(other.assembly.getID());
    }
}
