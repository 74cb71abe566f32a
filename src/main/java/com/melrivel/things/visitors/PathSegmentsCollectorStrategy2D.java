/*
 * Visitor strategy that gathers the base and adjusted segments of each composite path reached in a
 * 2D tree into two separate lists, keeping first-seen order and dropping repeats.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;

import java.util.ArrayList;
import java.util.List;

class PathSegmentsCollectorStrategy2D implements Thing2DVisitorStrategy {
    private final List<PathSegment> baseSegments;
    private final List<PathSegment> adjustedSegments;
    
    public PathSegmentsCollectorStrategy2D() {
        super();
        this.baseSegments = new ArrayList<>();
        this.adjustedSegments = new ArrayList<>();
    }

    @Override
    public void actOn(Thing2D thing2DToVisit) {
        if (thing2DToVisit instanceof CompositePath) {
            CompositePath cPath = (CompositePath)thing2DToVisit;
            // Both lists are filled from the same path; a thing that is not a CompositePath adds
            // nothing.
            cPath.getBaseSegments().stream().forEach((PathSegment segment) -> {
                this.addBaseSegment(segment);
            });
            cPath.getAdjustedSegments().stream().forEach((segment) -> {
                this.addAdjustedSegment(segment);
            });            
        }
    }
    
    public void addBaseSegment(PathSegment segment) {
        // contains compares with equals and scans the whole list, so each add takes time linear in
        // the number already held, and a segment equal to one already held is skipped.
        if (!baseSegments.contains(segment)) {
            baseSegments.add(segment);
        }
    }

    public void addAdjustedSegment(PathSegment segment) {
        if (!adjustedSegments.contains(segment)) {
            adjustedSegments.add(segment);
        }
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        // Attachments that are null, have no child, or whose child does not exist are not
        // followed, so nothing below them is collected.
        return ((attachment2D != null) && (attachment2D.getChild() != null) && attachment2D.getChild().isExist());
    }

    /**
     * Returns the internal list itself, so changes made by a caller alter this collector's state;
     * the 3D collector copies from it with addAll instead.
     */
    public List<PathSegment> getBasePathSegments() {
        return baseSegments;
    }

    public List<PathSegment> getAdjustedPathSegments() {
        return adjustedSegments;
    }

    /**
     * Builds a fresh list with adjusted segments first, then base; a segment held in both lists
     * appears twice.
     */
    List<PathSegment> getAllPathSegments() {
        List<PathSegment> paths = new ArrayList<>();
        paths.addAll(adjustedSegments);
        paths.addAll(baseSegments);
        return paths;
    }
}
