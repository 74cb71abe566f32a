/*
 * Ordered, duplicate-free list of ID descriptions that builds a display ID and looks descriptions
 * up by type. createID joins every description that reports it can be added, then appends the
 * snap-point identifier. Lookups compare simple class names rather than Class objects, so classes
 * in different packages with the same simple name match each other. copy duplicates the list but
 * shares the description objects.
 */
package com.melrivel.things.id.descriptions;

import com.melrivel.utils.StringHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class IDDescriptions {

    /**
     * Duplicates are judged by equals, so types that override it, such as
     * SnapPtFaceFlatsIDDescription, dedupe by the ID they describe.
     */
    private final List<IDDescription> descriptions;

    public IDDescriptions() {
        descriptions = new ArrayList<>();
    }

    private IDDescriptions(IDDescriptions iDDescriptions) {
        // New list holding the same element references, so changes to one collection's membership
        // do not reach the other.
        descriptions = new ArrayList<>(iDDescriptions.descriptions);
    }

    public IDDescriptions copy() {
        return new IDDescriptions(this);
    }

    public void addDescription(IDDescription description) {
        if (null != description && !descriptions.contains(description)) {
            descriptions.add(description);
        }
    }

    /**
     * Throws IndexOutOfBoundsException if idx is outside 0..size; a null or duplicate description
     * is silently skipped.
     */
    public void addDescription(IDDescription description, int idx) {
        if (null != description && !descriptions.contains(description)) {
            descriptions.add(idx, description);
        }
    }

    public void addDescriptions(List<IDDescription> descriptionsToAdd) {
        for (IDDescription descriptionToAdd : descriptionsToAdd) {
            addDescription(descriptionToAdd);
        }
    }

    public void clearDescriptions() {
        descriptions.clear();
    }

    /**
     * Returns the first description whose type and describable object both match, or null; the
     * cast to T is unchecked.
     */
    public <T extends IDDescription> T
            getIDDescriptionByClassAndDescribableObj(Class<? extends IDDescription> classToGet, Object describableObj) {
        String simpleName = classToGet.getSimpleName();
        for (IDDescription description : descriptions) {
            if (description.getClass().getSimpleName().equals(simpleName) && description.hasSameDescribableObj(describableObj)) {
                return (T) description;
            }
        }
        return null;
    }

    /**
     * Returns only the first match by simple class name, in insertion order.
     */
    public <T extends IDDescription> Optional<T> getIDDescriptionByClass(Class<? extends T> classToGet) {
        String simpleName = classToGet.getSimpleName();
        for (IDDescription description : descriptions) {
            if (description.getClass().getSimpleName().equals(simpleName)) {
                return Optional.of((T) description);
            }
        }
        return Optional.empty();
    }

    public <T extends IDDescription> List<T> getIDDescriptionsByClass(Class<? extends IDDescription> classToGet) {
        String simpleName = classToGet.getSimpleName();
        return descriptions.stream().filter(description -> description.getClass().getSimpleName().equals(simpleName))
                .map(description -> (T) description).collect(Collectors.toList());
    }

    /**
     * Descriptions A and B with identifier "P1" give "A, B, P1"; with a null or empty identifier,
     * "A, B".
     */
    public String createID(String snapPtIdentifier) {
        StringBuilder sb = new StringBuilder();
        int numDescriptions = descriptions.size();
        for (int i = 0; i < numDescriptions; i++) {
            IDDescription description = descriptions.get(i);
            if (description.canAddDescription()) {
                sb.append(description.getDescription());
                // The separator is decided by index, not by whether a later description is added,
                // so a skipped last description can leave a trailing separator before the trim
                // call.
                if (i < numDescriptions - 1 || isValidIdentifier(snapPtIdentifier)) {
                    sb.append(IDDescription.DESCRIPTION_SEPARATOR);
                }
            }
        }
        if (isValidIdentifier(snapPtIdentifier)) {
            sb.append(snapPtIdentifier);
        }
        return StringHelpers.trimLeadingNTrailingBadCharacters(sb.toString());
    }

    private static boolean isValidIdentifier(String identifier) {
        return null != identifier && !identifier.isEmpty();
    }

    /**
     * Returns the live list, so callers can change it without going through the duplicate checks.
     */
    public List<IDDescription> getDescriptions() {
        return descriptions;
    }
}
