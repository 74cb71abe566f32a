/*
 * Holds a list of path segments and compares two holders as unordered collections under
 * approximate segment equality, with a hash that depends only on list size; a static helper
 * rotates every segment of a given list.
 */
package com.melrivel.things.thing2d.paths.compositePaths.lists;

import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

import java.util.List;

public class ListOfPathSegments {
    
    private List<PathSegment> segments;

    public List<PathSegment> getSegments() {
        return segments;
    }

    public void setSegments(List<PathSegment> segments) {
        this.segments = segments;
    }
    
    public ListOfPathSegments(List<PathSegment> segments) {
        this.segments = segments;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality ignores order: lists match when sizes agree and every segment of each list
        // has an approximately equal segment in the other.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ListOfPathSegments other = (ListOfPathSegments) obj;
        // A null list on either side makes the holders unequal, even when both lists are null.
        if (this.segments == null || other.segments == null || this.segments.size() != other.segments.size()) {
            return false;
        }
        // Checking both directions plus equal sizes still lets duplicate counts differ: [a, a, b]
        // and [a, b, b] compare equal.
        if (!this.contains(other) || !other.contains(this)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // The hash comes from the list's size only, since equality ignores order and compares
        // segments approximately.
        hash = 79 * hash + (this.segments != null ? this.segments.size() : 0);
        return hash;
    }
    
    private boolean contains(ListOfPathSegments other) {
        if (other == null || other.segments == null) {
            return false;
        }
        // Every segment of the other list must approx-match some segment here; an empty other list
        // passes trivially, so two empty lists compare equal.
        return other.segments.stream().allMatch(this::containsSegment);
    }
    
    private boolean containsSegment(PathSegment other) {
        if (this.segments == null || this.segments.isEmpty()) {
            return false;
        }
        return this.segments.stream().anyMatch(segment -> segment.approxEquals(other));
    }
    
    /**
     * Calls rotate with the same angle on each element in list order; a null list throws
     * NullPointerException from the for-each loop.
     */
    public static void apply2DRotationToSegments(double angle, List<PathSegment> segments) {
        for (PathSegment segment : segments) {
            segment.rotate(angle);
        }
    }
}
