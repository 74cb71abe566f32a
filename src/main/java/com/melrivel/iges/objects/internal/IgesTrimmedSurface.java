package com.melrivel.iges.objects.internal;

import com.melrivel.iges.internal.PaddedVariable;

import java.util.ArrayList;
import java.util.List;

/**
 * IGES Trimmed Surface Entity (Entity Type 144).
 */
public class IgesTrimmedSurface extends IgesSurface {

    private IgesSurface surfaceToTrim = null;
    /**
     * Accepted values are 0 or 1, but the setter below does not check the range.
     */
    private final PaddedVariable boundaryCondition = new PaddedVariable(0); // 2 values accepted (0 or 1 0 boundary parametric values 1 boundary parameter space.
    /**
     * The count is kept in step only by setInnerCurves; adding to the list from getInnerCurves
     * leaves it stale.
     */
    private final PaddedVariable numInnerCurves = new PaddedVariable(0);
    private IgesCurveOnAParametricSurface outerCurve = null;
    private List<IgesCurveOnAParametricSurface> innerCurves = new ArrayList<>();

    /**
     * Instantiates a new Iges trimmed surface.
     */
    public IgesTrimmedSurface() {
        super(new PaddedVariable("144")); // Trimmed Surface
    }

    @Override
    public void validateParameterData() {
        // Entries are added only for parts that are set, so a missing surface or outer curve
        // shifts the later parameters forward.
        getParameterData().clearEntityParamVars(); // needed in case entity modified (no leftover values).

        //Validate entities before including in the parameter data.
        if (null != surfaceToTrim) {
            // Each child is validated before its sequence number is added as a pointer.
            surfaceToTrim.validateParameterData();
            getParameterData().addEntityParamVar(surfaceToTrim.getDirectoryEntry().getSequence());
        }

        if (null != boundaryCondition) {
            getParameterData().addEntityParamVar(boundaryCondition);
        }

        if (null != numInnerCurves) {
            getParameterData().addEntityParamVar(numInnerCurves);
        }

        if (null != outerCurve) {
            outerCurve.validateParameterData();
            getParameterData().addEntityParamVar(outerCurve.getDirectoryEntry().getSequence());
        }

        if (null != innerCurves) {
            innerCurves.forEach(innerCurve -> {
                innerCurve.validateParameterData();
                getParameterData().addEntityParamVar(innerCurve.getDirectoryEntry().getSequence());
            });
        }
    }

    /**
     * Gets surface to trim.
     *
     * @return the surface to trim
     */
    public IgesSurface getSurfaceToTrim() {
        return surfaceToTrim;
    }

    /**
     * Sets surface to trim.
     *
     * @param surfaceToTrim the surface to trim
     */
    public void setSurfaceToTrim(IgesSurface surfaceToTrim) {
        this.surfaceToTrim = surfaceToTrim;
    }

    /**
     * Gets boundary condition.
     *
     * @return the boundary condition
     */
    public PaddedVariable getBoundaryCondition() {
        return boundaryCondition;
    }

    /**
     * Sets boundary condition.
     *
     * @param value the value
     */
    public void setBoundaryCondition(int value) {
        this.boundaryCondition.setValStr(value);
    }

    /**
     * Gets num inner curves.
     *
     * @return the num inner curves
     */
    public PaddedVariable getNumInnerCurves() {
        return numInnerCurves;
    }

    /**
     * Sets num inner curves.
     *
     * @param value the value
     */
    public void setNumInnerCurves(int value) {
        this.numInnerCurves.setValStr(value);
    }

    /**
     * Gets outer curve.
     *
     * @return the outer curve
     */
    public IgesCurveOnAParametricSurface getOuterCurve() {
        return outerCurve;
    }

    /**
     * Sets outer curve.
     *
     * @param outerCurve the outer curve
     */
    public void setOuterCurve(IgesCurveOnAParametricSurface outerCurve) {
        this.outerCurve = outerCurve;
    }

    /**
     * Gets inner curves.
     *
     * @return the inner curves
     */
    public List<IgesCurveOnAParametricSurface> getInnerCurves() {
        return innerCurves;
    }

    /**
     * Sets inner curves.
     *
     * @param innerCurves the inner curves
     */
    public void setInnerCurves(List<IgesCurveOnAParametricSurface> innerCurves) {
        this.innerCurves = innerCurves;
        // A null list throws here, after the field has already been set to null.
        numInnerCurves.setValStr(innerCurves.size()); // set the correct number.
    }

}
