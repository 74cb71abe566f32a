/*
 * 3D visitor strategy that collects the segments of each thick face's adjusted profile, and
 * through the 2D collector given to its constructor, the segments of composite paths deeper down.
 * Its own results and the wrapped collector's stay in separate lists, and the getters merge them
 * into a new list on each call, with its own segments first.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.flatpattern.BadBendException;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

import java.util.ArrayList;
import java.util.List;

class PathSegmentsCollectorStrategy3D extends Thing2DOnThing3DVisitorStrategy {
    private final List<PathSegment> adjustedSegments;
    private final List<PathSegment> baseSegments;
    
    public PathSegmentsCollectorStrategy3D(PathSegmentsCollectorStrategy2D strategy2D) {
        super(strategy2D);
        this.adjustedSegments = new ArrayList<>();
        this.baseSegments = new ArrayList<>();
    }

    @Override
    public void actOn(Thing3D thing3DToVisit) throws BadBendException {
        if (thing3DToVisit instanceof ThickFace) {
            ThickFace face = (ThickFace) thing3DToVisit;
            // Only the face's adjusted profile is read; when it is null the face adds nothing but
            // is still passed on below.
            CompositePath profile = face.getProfileComponent().getAdjustedProfile();
            if (null != profile) {
                profile.getBaseSegments().forEach(this::addBaseSegment);
                profile.getAdjustedSegments().forEach(this::addAdjustedSegment);
            }
        }
        // Every thing, face or not, is then handed to the superclass's actOn.
        super.actOn(thing3DToVisit);
    }
    
    public void addBaseSegment(PathSegment segment) {
        // Unlike the 2D collector, null segments are skipped here as well as repeats.
        if (null != segment && !baseSegments.contains(segment)) {
            baseSegments.add(segment);
        }
    }

    public void addAdjustedSegment(PathSegment segment) {
        if (null != segment && !adjustedSegments.contains(segment)) {
            adjustedSegments.add(segment);
        }
    }
    
    @Override
    public boolean followThisConnection(IsAttachment connection) {
        // Every connection is followed, whatever the state of its child.
        return true;
    }

    public List<PathSegment> getBasePathSegments() {
        List<PathSegment> paths = new ArrayList<>();
        paths.addAll(this.baseSegments);
        // Repeats across the two lists are kept, since each collector removes repeats only within
        // its own lists.
        paths.addAll(this.getThing2DVisitorStrategy().getBasePathSegments());
        return paths;
    }

    public List<PathSegment> getAdjustedPathSegments() {
        List<PathSegment> paths = new ArrayList<>();
        paths.addAll(this.adjustedSegments);
        paths.addAll(this.getThing2DVisitorStrategy().getAdjustedPathSegments());
        return paths;
    }
    
    @Override
    public PathSegmentsCollectorStrategy2D getThing2DVisitorStrategy() {
        // The cast holds only while the inherited field keeps the strategy passed to the
        // constructor.
        return (PathSegmentsCollectorStrategy2D)thing2DVisitorStrategy;
    }

    /**
     * Order is own adjusted, own base, then the 2D collector's adjusted and base.
     */
    List<PathSegment> getAllPathSegments() {
        List<PathSegment> paths = new ArrayList<>();
        paths.addAll(adjustedSegments);
        paths.addAll(baseSegments);
        paths.addAll(this.getThing2DVisitorStrategy().getAdjustedPathSegments());
        paths.addAll(this.getThing2DVisitorStrategy().getBasePathSegments());
        return paths;
    }
}
