/*
 * Represents a straight segment between two 3D points as a curve entity tagged with type code 110,
 * keeping each coordinate in its own padded value. Points come in through the float-array
 * constructor or the double-array setters. validateParameterData then turns them into the entity's
 * parameter list, start point first, then end point.
 */
package com.melrivel.iges.objects.internal;

import com.melrivel.iges.internal.PaddedVariable;

public class IgesLine extends IgesCurve {
    // line settings
    private final PaddedVariable xStartPt;
    private final PaddedVariable yStartPt;
    private final PaddedVariable zStartPt;
    private final PaddedVariable xEndPt;
    private final PaddedVariable yEndPt;
    private final PaddedVariable zEndPt;

    public IgesLine() {
        super(new PaddedVariable("110"));
        xStartPt = new PaddedVariable();
        yStartPt = new PaddedVariable();
        zStartPt = new PaddedVariable();
        xEndPt = new PaddedVariable();
        yEndPt = new PaddedVariable();
        zEndPt = new PaddedVariable();
    }

    /**
     * Only the first three elements of each array are read. A shorter array throws
     * ArrayIndexOutOfBoundsException, and extra elements are ignored.
     */
    public IgesLine(final float[] s, final float[] e) {
        super(new PaddedVariable("110"));
        xStartPt = new PaddedVariable(s[0]);
        yStartPt = new PaddedVariable(s[1]);
        zStartPt = new PaddedVariable(s[2]);
        xEndPt = new PaddedVariable(e[0]);
        yEndPt = new PaddedVariable(e[1]);
        zEndPt = new PaddedVariable(e[2]);
    }

    public PaddedVariable getxStartPt() {
        return xStartPt;
    }

    public PaddedVariable getyStartPt() {
        return yStartPt;
    }

    public PaddedVariable getzStartPt() {
        return zStartPt;
    }

    public PaddedVariable getxEndPt() {
        return xEndPt;
    }

    public PaddedVariable getyEndPt() {
        return yEndPt;
    }

    public PaddedVariable getzEndPt() {
        return zEndPt;
    }

    /**
     * Overwrites the text of the existing padded values rather than replacing them, so any object
     * returned earlier by the getters sees the new coordinate; for example, 1.5 is stored as the
     * text 1.5.
     */
    public void setStartPt(final double[] startPt) {
        xStartPt.setValStr(Double.toString(startPt[0]));
        yStartPt.setValStr(Double.toString(startPt[1]));
        zStartPt.setValStr(Double.toString(startPt[2]));
    }

    public void setEndPt(final double[] endPt) {
        xEndPt.setValStr(Double.toString(endPt[0]));
        yEndPt.setValStr(Double.toString(endPt[1]));
        zEndPt.setValStr(Double.toString(endPt[2]));
    }

    @Override
    public void validateParameterData() {
        // Clearing first lets this be called repeatedly without duplicates; the six coordinates
        // are then appended as start x, y, z, end x, y, z.
        getParameterData().clearEntityParamVars();
        getParameterData().addEntityParamVar(xStartPt);
        getParameterData().addEntityParamVar(yStartPt);
        getParameterData().addEntityParamVar(zStartPt);
        getParameterData().addEntityParamVar(xEndPt);
        getParameterData().addEntityParamVar(yEndPt);
        getParameterData().addEntityParamVar(zEndPt);
    }
}
