/*
 * Holds a list of absolute path segments, such as the pieces from splitting a segment at
 * intersections, and compares such lists without regard to order. addSegment skips a segment
 * already present by equals, while the list constructor and setSegments adopt the given list as
 * is. equals requires equal sizes and containment both ways, and hashCode hashes a HashSet of the
 * segments. Lists with the same members in another order or multiplicity, e.g. [a,a,b] and
 * [a,b,b], therefore compare equal and hash alike.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SegmentInfo
{

    /**
     * Can be null after setSegments(null) or the list constructor with null; the containment
     * checks guard against that.
     */
    List<PathSegmentAbsolute> segments;

    public List<PathSegmentAbsolute> getSegments()
    {
        return segments;
    }

    public void setSegments(List<PathSegmentAbsolute> segments)
    {
        this.segments = segments;
    }

    /**
     * Containment is a linear scan by equals, so addAllSegments costs time quadratic in the list
     * size.
     */
    public void addSegment(PathSegmentAbsolute segment)
    {
        if (!containsSegment(segment))
        {
            segments.add(segment);
        }
    }

    public void addAllSegments(List<PathSegmentAbsolute> segments)
    {
        for (PathSegmentAbsolute segment : segments)
        {
            addSegment(segment);
        }
    }

    /**
     * A null or empty list contains nothing.
     */
    public boolean containsSegment(PathSegmentAbsolute other)
    {
        if (segments == null || segments.isEmpty())
        {
            return false;
        }
        for (PathSegmentAbsolute segment : segments)
        {
            if (segment.equals(other))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns -1 when no segment is equal; otherwise the list's own indexOf, the position of the
     * first equal element.
     */
    public int indexOf(PathSegmentAbsolute other)
    {
        for (PathSegmentAbsolute segment : segments)
        {
            if (segment.equals(other))
            {
                return segments.indexOf(other);
            }
        }
        return -1;
    }

    public void removeSegment(PathSegmentAbsolute segment)
    {
        // List.remove(Object) drops only the first element equal to the segment.
        segments.remove(segment);
    }

    public void clearSegment()
    {
        segments.clear();
    }

    public SegmentInfo()
    {
        // Starts with an empty ArrayList so addSegment can append at once.
        segments = new ArrayList<>();
    }

    public SegmentInfo(List<PathSegmentAbsolute> segments)
    {
        this.segments = segments;
    }

    @Override
    public boolean equals(Object obj)
    {
        // The getClass check means a subclass instance never equals a plain SegmentInfo.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }

        final SegmentInfo other = (SegmentInfo) obj;
        if (segments == null || other.segments == null || segments.size() != other.segments.size())
        {
            return false;
        }

        // Containment both ways together with the size check makes order irrelevant.
        if (!this.contains(other) || !other.contains(this))
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        int hash = 7;
        // Hashing a HashSet copy gives the same value for any order, in line with equals; a null
        // list gives 67 * 7.
        hash = 67 * hash + (this.segments != null ? new HashSet<>(this.segments).hashCode() : 0);
        return hash;
    }

    /**
     * True when every segment of other is found here by equals; an empty other gives true, and any
     * null gives false.
     */
    public boolean contains(SegmentInfo other)
    {
        if (other == null || other.segments == null || segments == null)
        {
            return false;
        }
        for (PathSegmentAbsolute thisSegment : other.segments)
        {
            if (!containsSegment(thisSegment))
            {
                return false;
            }
        }
        return true;
    }
}
