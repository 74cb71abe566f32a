/*
 * Settings for SymmetryDetector: whether found mirror lines are moved into an external frame of
 * reference, the chain of transforms for that move, and a profile-only flag that defaults to
 * false.
 */
package com.melrivel.geom.symmetry;

import com.melrivel.space.Transform3D;

import java.util.ArrayList;
import java.util.List;

public class SymmetryDetectorOptions {


    /**
     * Starts false, so lines stay in the detector's frame unless this is set.
     */
    private boolean relativeToExternalFrameOfReference;
    private List<Transform3D> transformsToExternalFrame;
    private boolean runOnProfileOnly = false;

    public boolean isRunOnProfileOnly() {
        return runOnProfileOnly;
    }

    public void setRunOnProfileOnly(boolean runOnProfileOnly) {
        this.runOnProfileOnly = runOnProfileOnly;
    }

    public SymmetryDetectorOptions() {
        // Starts as an empty list, so the getter returns null only if the setter was given null.
        transformsToExternalFrame = new ArrayList<>();
    }

    public boolean isRelativeToExternalFrameOfReference() {
        return relativeToExternalFrameOfReference;
    }

    public void setRelativeToExternalFrameOfReference(boolean relativeToExternalFrameOfReference) {
        this.relativeToExternalFrameOfReference = relativeToExternalFrameOfReference;
    }

    public List<Transform3D> getTransformsToExternalFrame() {
        return transformsToExternalFrame;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes to that list reach the
     * detector.
     */
    public void setTransformsToExternalFrame(List<Transform3D> transformsToExternalFrame) {
        this.transformsToExternalFrame = transformsToExternalFrame;
    }
}
