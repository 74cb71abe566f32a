/*
 * Holds one closed outline as a list of absolute path segments and keeps it starting at the
 * segment whose start point is nearest the origin. The list constructor drops near-empty segments,
 * orients the outline counter-clockwise and then rotates it. The add methods skip null, near-empty
 * and duplicate segments.
 */
package com.melrivel.things.profiles;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class Profile {

    private final List<PathSegmentAbsolute> outline;

    public Profile() {
        this.outline = new ArrayList<>();
    }

    public Profile(List<PathSegmentAbsolute> outline) {
        // The list passed in is stored as is, so the removal and rotation that follow change the
        // caller's list too.
        this.outline = outline;
        PathSegmentAbsolutesManager.removeEmptySegments(outline, 1e-08);
        PathSegmentAbsoluteInterrogator.orientCCW(outline);
        // start the outline with the point that has the smallest magnitude 
        // from the origin
        startOutlineAtSmallestMagnitudeStartPt();
    }

    /**
     * Rotates after every single add. To add several segments, addToProfiles adds them all and
     * then rotates once.
     */
    public final void addToProfile(PathSegmentAbsolute segment) {
        if (segment != null && !segment.isEmpty(1e-08) && !outline.contains(segment)) {
            this.outline.add(segment);
            startOutlineAtSmallestMagnitudeStartPt();
        }
    }

    /**
     * Leaves the start unchanged, so the caller must rotate afterwards (as addToProfiles does) if
     * the smallest-magnitude-start rule is to hold.
     */
    public final void addToProfileNoStartCheck(PathSegmentAbsolute segment) {
        if (segment != null && !segment.isEmpty(1e-08) && !outline.contains(segment)) {
            this.outline.add(segment);
        }
    }

    public final void addToProfiles(List<PathSegmentAbsolute> segments) {
        for (PathSegmentAbsolute segment : segments) {
            addToProfileNoStartCheck(segment);
        }
        startOutlineAtSmallestMagnitudeStartPt();
    }

    /**
     * Rotates left by idx places: with idx = 2 and five segments, the first two are moved to the
     * end, so the former third segment becomes first. An empty outline gives idx 0 and no moves.
     */
    private void startOutlineAtSmallestMagnitudeStartPt() {
        int idx = getIndexOfSmallestMagnitudeStartPoint();

        // rotate to set idx as the start of outline.
        while (--idx >= 0) {
            outline.add(outline.remove(0));
        }
    }

    /**
     * Index 0 is the default. A later segment replaces the current best only when its start
     * magnitude counts as smaller under Constants.eps, so near-equal magnitudes keep the earlier
     * index.
     */
    private int getIndexOfSmallestMagnitudeStartPoint() {
        Double min = Double.MAX_VALUE;
        int idx = 0;
        for (int i = 0; i < outline.size(); i++) {
            PathSegmentAbsolute segment = outline.get(i);
            double mag = VecMath.magnitude(segment.getStart());
            if (ScalarMath.lessThan(mag, min, Constants.eps)) {
                min = mag;
                idx = i;
            }
        }
        return idx;
    }

    public List<PathSegmentAbsolute> getOutline() {
        return outline;
    }

    /**
     * An empty outline reports the origin as its start.
     */
    public double[] getStart() {
        if (outline.isEmpty()) {
            return new double[]{0, 0};
        }
        return outline.get(0).getStart();
    }

    public boolean isEmpty() {
        return outline.isEmpty();
    }
}
