/*
 * Collects the profile lists produced by a cut, together with bookkeeping about that cut. It
 * tracks the greatest split factor seen, the first and last segment indexes that report
 * intersections, and a duplicate-free list of enclosed segment indexes. All the int fields start
 * at 0, so a profile with no intersected segment leaves the index at 0 or at its earlier value.
 */
package com.melrivel.things.solids.cutnbend;

import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.ArrayList;
import java.util.List;

/**
 * a container class for the profiles resulting from a cut, along with intersection information
 */
public class ProfilesAfterCut
{
    private final List<List<PathSegmentAbsolute>> profiles = new ArrayList<>();
    /**
     * Only ever grows, because of the check in setGreatestSplitFactor; a factor of 0 or below is
     * never stored.
     */
    private int greatestSplitFactor = 0;
    private int firstIntersectedSegment = 0;
    private int lastIntersectedSegment = 0;
    private final List<Integer> enclosedSegments = new ArrayList<>();

    public List<List<PathSegmentAbsolute>> getProfileCollection()
    {
        return this.profiles;
    }

    public void addProfile(List<PathSegmentAbsolute> profile)
    {
        this.profiles.add(profile);
    }

    public int getGreatestSplitFactor()
    {
        return this.greatestSplitFactor;
    }

    /**
     * each sub-profile will have a splitFactor, this keeps track of the largest one
     *
     * @param splitFactor
     */
    public void setGreatestSplitFactor(int splitFactor)
    {
        if (splitFactor > this.greatestSplitFactor)
        {
            this.greatestSplitFactor = splitFactor;
        }
    }

    public int getFirstIntersectedSegment()
    {
        return firstIntersectedSegment;
    }

    public void setFirstIntersectedSegment(int firstIntersectedSegment)
    {
        this.firstIntersectedSegment = firstIntersectedSegment;
    }

    public void setFirstIntersectedSegment(List<PathSegmentAbsolute> profile)
    {
        // Scans forward and stops at the first segment with intersections. If no segment has any,
        // the field keeps its previous value.
        for (int i = 0; i < profile.size(); i++)
        {
            if (profile.get(i).hasIntersections())
            {
                this.firstIntersectedSegment = i;
                return; //only handle the first one
            }
        }
    }

    public int getLastIntersectedSegment()
    {
        return this.lastIntersectedSegment;
    }

    public void setLastIntersectedSegment(int lastIntersectedSegment)
    {
        this.lastIntersectedSegment = lastIntersectedSegment;
    }

    public void setLastIntersectedSegment(List<PathSegmentAbsolute> profile)
    {
        // Scans the whole profile and keeps the highest matching index. For example, if only
        // segments 1 and 4 intersect, the field becomes 4. If none do, the field is unchanged.
        for (int i = 0; i < profile.size(); i++)
        {
            if (profile.get(i).hasIntersections())
            {
                this.lastIntersectedSegment = i;
            }
        }
    }

    public List<Integer> getEnclosedSegments()
    {
        return this.enclosedSegments;
    }

    public void addEnclosedSegment(Integer enclosedSegment)
    {
        // Duplicates are compared with Integer.equals and ignored, so the list keeps insertion
        // order without repeats.
        if (!this.enclosedSegments.contains(enclosedSegment))
        {
            this.enclosedSegments.add(enclosedSegment);
        }
    }

    public int getNumberOfEnclosedSegments()
    {
        return this.enclosedSegments.size();
    }

}
