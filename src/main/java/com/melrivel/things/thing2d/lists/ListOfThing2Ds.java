package com.melrivel.things.thing2d.lists;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A wrapper for a list of Thing2Ds.
 *
 * @param <T> Describes the type of a particular thingList
 *
 */
public class ListOfThing2Ds<T extends Thing2D> {

    /**
     * Holds no approximate duplicates as long as only the add methods are used; the list
     * constructor and getThing2Ds bypass that check.
     */
    private final List<T> thing2Ds;

    public final List<T> getThing2Ds() {
        return this.thing2Ds;
    }

    /**
     * Add the given thing2D to the end of this list.
     *
     * @param thing2D the thing2D to be added to ths list
     */
    public final void addThing2D(Thing2D thing2D) {
        if (thing2D != null && !containsThing2D(thing2D)) {
            // The cast to T is unchecked, so a Thing2D of another subtype is accepted here and
            // only fails later where T is assumed.
            this.thing2Ds.add((T) thing2D);
        }
    }

    /**
     * Add the given thing2D to the beginning of this list.
     *
     * @param thing2D the thing2D to be added to ths list
     */
    public void addThing2DToFront(Thing2D thing2D) {
        if (thing2D != null && !containsThing2D(thing2D)) {
            this.thing2Ds.add(0, (T) thing2D);
        }
    }

    /**
     * Create a new list of Thing2Ds.
     */
    public ListOfThing2Ds() {
        this.thing2Ds = new ArrayList<>();
    }

    /**
     * Create a new list of Thing2Ds for the given list.
     *
     * @param thing2Ds the list of thing2Ds
     */
    public ListOfThing2Ds(List<T> thing2Ds) {
        // The given list is stored as is; entries already in it are not checked for duplicates.
        this.thing2Ds = thing2Ds;
    }

    /**
     * Compare two lists of thing2Ds order-insensitive and based on approximate
     * equality of each thing.
     *
     * @param obj the object to be compared with
     *
     * @return true if the two lists are equal false otherwise
     */
    @SuppressWarnings("Contract")
    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ListOfThing2Ds other = (ListOfThing2Ds) obj;
        if (this.thing2Ds == null || other.thing2Ds == null) {
            return false;
        }
        if (this.thing2Ds.size() != other.thing2Ds.size()) {
            return false;
        }
        // Comparison is approximate within Constants.eps and ignores order, so matching elements
        // need not be paired one to one.
        return this.contains(other) && other.contains(this);
    }

    /**
     * Determine is the two {@link ListOfThing2Ds} are equal by reference.
     * Therefore, the corresponding objects are compared by identity.
     *
     * @param other the other list of thing2Ds
     *
     * @return true if the two sets of thing2Ds are equal by reference false
     * otherwise
     */
    public boolean equalByReference(ListOfThing2Ds other) {
        // No null check is made on other, so a null argument throws.
        if (this.thing2Ds == null || other.thing2Ds == null) {
            return false;
        }
        if (this.thing2Ds.size() != other.thing2Ds.size()) {
            return false;
        }
        return this.containsByReference(other) && other.containsByReference(this);
    }

    /**
     * Not all attributes of the thing2D are compared and the implementation may
     * differ for each type of thing2D.
     *
     * @param obj the object to be compared with
     *
     * @return true if the object is the same
     *
     * @see Thing2D#duplicates
     */
    public boolean duplicates(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ListOfThing2Ds other = (ListOfThing2Ds) obj;
        if (this.thing2Ds == null || other.thing2Ds == null) {
            return false;
        }
        if (this.thing2Ds.size() != other.thing2Ds.size()) {
            return false;
        }
        return this.containsDuplicate(other) && other.containsDuplicate(this);
    }

    /**
     * Generate hash-code based on the number of thing2Ds.
     *
     * @return hash-code
     *
     * @see Thing2D#hashCode()
     */
    @Override
    public int hashCode() {
        int hash = 7;
        // Only the size is hashed, since equals ignores order and compares elements approximately,
        // so element hashes cannot be used consistently.
        hash = 59 * hash + (this.thing2Ds != null ? this.thing2Ds.size() : 0);
        return hash;
    }

    /**
     * Determine if this element contains all elements of the given other list
     * of thing2Ds.
     *
     * @param other the list of thing2Ds to be checked
     *
     * @return true if all elements are contained false otherwise
     */
    private boolean contains(ListOfThing2Ds other) {
        if (other == null || other.thing2Ds == null) {
            return false;
        }
        // True when every element of other has an approximate match here; an empty other returns
        // true.
        return !other.thing2Ds.stream().anyMatch((t) -> !(this.containsThing2D((Thing2D) t)));
    }

    /**
     * Determine if this element contains all elements of the given other list
     * of thing2Ds by reference.
     *
     * @param other the list of thing2Ds to be checked
     *
     * @return true if all elements are contained false otherwise
     */
    private boolean containsByReference(ListOfThing2Ds other) {
        if (other == null || other.thing2Ds == null) {
            return false;
        }
        return !other.thing2Ds.stream().anyMatch((t) -> !(this.containsThing2DByReference((Thing2D) t)));
    }

    /**
     * Determine if this list of thing2Ds contains the given thing2D, compared
     * approximately.
     *
     * @param thing2D the thing2D to be check
     *
     * @return true if the thing2D is part of this list false otherwise
     */
    private boolean containsThing2D(Thing2D thing2D) {
        if (this.thing2Ds == null || this.thing2Ds.isEmpty()) {
            return false;
        }
        // Only this list's element calls approxEquals, so if that method is not symmetric, the two
        // directions in equals can disagree.
        return this.thing2Ds.stream().anyMatch((t) -> (t.approxEquals(thing2D, Constants.eps)));
    }

    /**
     * Determine if this list of thing2Ds contains the given thing2D by
     * reference.
     *
     * @param thing2D the thing2D to be check
     *
     * @return true if the thing2D is part of this list false otherwise
     */
    private boolean containsThing2DByReference(Thing2D thing2D) {
        if (this.thing2Ds == null || this.thing2Ds.isEmpty()) {
            return false;
        }
        return this.thing2Ds.stream().anyMatch((t) -> (t == thing2D));
    }

    /**
     * Determine if this element contains all elements of the given other list
     * of thing2Ds based on {@link Thing2D#duplicates}.
     * Therefore, only relevant properties of each thing2D are considered.
     *
     * @param other the list of thing2Ds to by checked if part of this list
     *
     * @return true if all elements are contained false otherwise
     *
     * @see Thing2D#duplicates
     */
    private boolean containsDuplicate(ListOfThing2Ds<?> other) {
        if (other == null || other.thing2Ds == null) {
            return false;
        }
        // Empty other passes; otherwise every element of other must be duplicated by some element
        // here.
        return other.thing2Ds.stream().map((thing2D) -> (Thing2D) thing2D).noneMatch((t) -> (!(this.containsDuplicateThing2D(t))));
    }

    /**
     * Determine if this list of thing2Ds contains the given thing2D. Therefore,
     * only relevant properties of the thing2D are considered.
     *
     * @param thing2D the thing2D to be check
     *
     * @return true if the thing2D is part of this list false otherwise
     *
     * @see Thing2D#duplicates
     */
    private boolean containsDuplicateThing2D(Thing2D thing2D) {
        if (this.thing2Ds == null || this.thing2Ds.isEmpty()) {
            return false;
        }
        for (Thing2D t : this.thing2Ds) {
            if (t.duplicates(thing2D)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Extract path objects from a set of given thing2Ds and all their
     * children.
     *
     * @param thing2Ds parent thing2Ds of the requested path objects
     *
     * @return Set of extracted path objects
     *
     * @see Thing2DExplorer#getAllChildren
     */
    public static Set<PathObject> extractPathObjects(Set<Thing2D> thing2Ds) {
        return extractPathObjects(new ArrayList<>(thing2Ds));
    }

    /**
     * Extract path objects from a list of given thing2Ds and all their
     * children.
     *
     * @param thing2Ds parent thing2Ds of the requested path objects
     *
     * @return Set of extracted path objects
     *
     * @see Thing2DExplorer#getAllChildren
     */
    public static Set<PathObject> extractPathObjects(List<Thing2D> thing2Ds) {
        Set<PathObject> pathObjects = new HashSet<>();
        for (Thing2D t : thing2Ds) {
            if (t instanceof PathObject) {
                pathObjects.add((PathObject) t);
            }
            // The recursion is applied to each thing's children, so nested path objects are
            // collected; the Set removes repeats found along several branches.
            pathObjects.addAll(extractPathObjects(Thing2DExplorer.getAllChildren(t)));
        }
        return pathObjects;
    }

    /**
     * Extract all types which are involved in a list of given thing2Ds.
     *
     * @param thing2Ds the parent thing2Ds of the requested types
     *
     * @return Set of all involved types
     */
    public static Set<PathType> getInvolvedPathTypes(List<? extends Thing2D> thing2Ds) {
        Set<PathType> pathTypes = new HashSet<>();
        for (Thing2D thing2D : thing2Ds) {
            // Things with a null type are skipped, so null never appears in the result.
            if (thing2D.getType() != null) {
                pathTypes.add(thing2D.getType());
            }
        }
        return pathTypes;
    }

    /**
     * Extract all types which are involved in a set of given thing2Ds.
     *
     * @param thing2Ds the parent thing2Ds of the requested types
     *
     * @return Set of all involved types
     */
    public static Set<PathType> getInvolvedPathTypes(Set<? extends Thing2D> thing2Ds) {
        Set<PathType> pathTypes = new HashSet<>();
        for (Thing2D thing2D : thing2Ds) {
            if (thing2D.getType() != null) {
                pathTypes.add(thing2D.getType());
            }
        }
        return pathTypes;
    }

    /**
     * Extract path objects from a list of given path objects based on their
     * type.
     *
     * @param pathObjects the path objects to be filtered
     *
     * @param pathType the requested type of the extracted path objects
     *
     * @return Set of all extracted path objects of the requested type
     */
    public static Set<PathObject> extractPathObjectsOfType(List<PathObject> pathObjects, PathType pathType) {
        Set<PathObject> pathObjectsOfType = new HashSet<>();
        for (PathObject pathObject : pathObjects) {
            // The type is compared by identity, so only the same PathType instance matches.
            if (pathObject.getType() == pathType) {
                pathObjectsOfType.add(pathObject);
            }
        }
        return pathObjectsOfType;
    }

    /**
     * Extract thing2Ds from a list of given thing2Ds based on their type.
     *
     * @param thing2Ds the thing2Ds to be filtered
     *
     * @param pathType the requested type of the extracted thing2Ds
     *
     * @return Set of all extracted thing2Ds of the requested type
     */
    public static Set<Thing2D> extractThing2DsOfType(List<Thing2D> thing2Ds, PathType pathType) {
        Set<Thing2D> thing2DsOfType = new HashSet<>();
        for (Thing2D thing2D : thing2Ds) {
            if (thing2D.getType() == pathType) {
                thing2DsOfType.add(thing2D);
            }
        }
        return thing2DsOfType;
    }

    /**
     * Return the first encountered thing2D of a list of given thing2Ds
     * complying with the given path type.
     *
     * @param thing2Ds the thing2Ds to be searched
     *
     * @param pathType the requested type of the extracted thing2D
     *
     * @return the first encountered thing2D with the given type, or null if
     * there is none
     */
    public static Thing2D getFirstThing2DOfType(List<? extends Thing2D> thing2Ds, PathType pathType) {
        // Returns in list order, so the earliest match wins; a null list throws.
        for (Thing2D thing2D : thing2Ds) {
            if (thing2D.getType() == pathType) {
                return thing2D;
            }
        }
        return null;
    }

}
