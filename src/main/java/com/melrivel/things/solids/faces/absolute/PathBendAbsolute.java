/*
 * Models a bend as a profile whose segments are tagged INCOMING or OUTGOING, with the bend's
 * angle, inner radius, K-factor and thickness read from a stored bend line. The constructor stores
 * the profile, keeps the result of copyWithAttach2D on the given bend line, then scans the profile
 * once to cache the tagged segments. swapIncomingAndOutgoing rewrites the tags and swaps the two
 * cached fields together, so the getters keep agreeing with the tags. Missing or absent tags are
 * only logged, so either cached edge can be null.
 */
package com.melrivel.things.solids.faces.absolute;

import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.List;

/**
 * Represents a geometric realization of a bend: a profile whose segments are
 * tagged as incoming and outgoing edges, plus the metadata stored in the bend
 * line.
 * 
 */
public class PathBendAbsolute extends FaceAbsolute
{

    /**
     * Holds the result of copyWithAttach2D on the constructor's bend line rather than the passed
     * object; all four bend getters read from it.
     */
    private final BendLine bendLine;
    /**
     * Set only by the constructor scan and by swapping; stays null when no segment carries an
     * INCOMING tag.
     */
    private PathSegmentAbsolute incoming;
    private PathSegmentAbsolute outgoing;

    /**
     * Swaps the tags on the segments and swaps the cached incoming and outgoing fields to match.
     */
    public void swapIncomingAndOutgoing()
    {
        // Segments with no tag are logged and left alone; any tag other than INCOMING or OUTGOING
        // is also left unchanged.
        for (PathSegmentAbsolute segment : profile)
        {
            if (segment.getSegType() != null)
            {
                if (segment.getSegType() == PathSegmentAbsolute.SEG_TYPE.INCOMING)
                {
                    segment.setSegType(PathSegmentAbsolute.SEG_TYPE.OUTGOING);
                }
                else if(segment.getSegType().equals(PathSegmentAbsolute.SEG_TYPE.OUTGOING)) {
                    segment.setSegType(PathSegmentAbsolute.SEG_TYPE.INCOMING);
                }
            }
            else
            {
                Logger.getInstance().addEntry("silly", "segment has no segType!");
            }
        }
        // The cached fields are swapped after the tags so getIncoming and getOutgoing keep
        // pointing at the segments now tagged that way.
        PathSegmentAbsolute previousIncoming = incoming;
        incoming = outgoing;
        outgoing = previousIncoming;
    }

    public Value getBendAngle()
    {
        return bendLine.getBendAngle();
    }

    public Value getIRad()
    {
        return bendLine.getInnerRadius();
    }

    public Value getKFac()
    {
        return bendLine.getKFactor();
    }

    public Value getThickness()
    {
        return bendLine.getThickness();
    }

    public PathBendAbsolute(List<PathSegmentAbsolute> profile, BendLine bendLine)
    {
        super(profile);
        this.bendLine = bendLine.copyWithAttach2D();
        // Runs after super(profile) because it reads the profile field the superclass sets.
        setIncomingAndOutgoingEdges();
    }

    private void setIncomingAndOutgoingEdges()
    {
        // If several segments share a tag, the last one in profile order is the one kept.
        for (PathSegmentAbsolute seg : profile)
        {
            if (seg.getSegType() != null)
            {
                if (seg.isSegmentOfType(PathSegmentAbsolute.SEG_TYPE.INCOMING))
                {
                    incoming = seg;
                }
                else if (seg.isSegmentOfType(PathSegmentAbsolute.SEG_TYPE.OUTGOING))
                {
                    outgoing = seg;
                }
            }
            else
            {
                Logger.getInstance().addEntry("silly", "SegType is null!");
            }
        }
        
        // A missing tag does not throw; getIncoming or getOutgoing will then return null.
        if(incoming == null) {
            Logger.getInstance().addEntry("debug", "Incoming edge not set. Means segments not tagged correctly.");
        }
        
        if(outgoing == null) {
            Logger.getInstance().addEntry("debug", "Outgoing edge not set. Means segments not tagged correctly.");
        }
    }

    public PathSegmentAbsolute getIncoming()
    {
        return incoming;
    }

    public PathSegmentAbsolute getOutgoing()
    {
        return outgoing;
    }
}
