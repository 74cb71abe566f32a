/*
 * Holds a 3D point, entity type 116, as three padded coordinates that validateParameterData emits
 * in x, y, z order.
 */
package com.melrivel.iges.objects.internal;

import com.melrivel.iges.internal.PaddedVariable;

public class IgesPoint extends IgesEntity {
    final private PaddedVariable x;
    final private PaddedVariable y;
    final private PaddedVariable z;

    public IgesPoint() {
        super(new PaddedVariable("116"));
        x = new PaddedVariable();
        y = new PaddedVariable();
        z = new PaddedVariable();
    }

    /**
     * Reads only pt[0] to pt[2]; a shorter array throws ArrayIndexOutOfBoundsException.
     */
    public IgesPoint(final double[] pt) {
        super(new PaddedVariable("116"));
        x = new PaddedVariable(pt[0]);
        y = new PaddedVariable(pt[1]);
        z = new PaddedVariable(pt[2]);
    }

    @Override
    public void validateParameterData() {
        getParameterData().clearEntityParamVars();
        getParameterData().addEntityParamVar(x);
        getParameterData().addEntityParamVar(y);
        getParameterData().addEntityParamVar(z);
    }

    public PaddedVariable getX() {
        return x;
    }

    public PaddedVariable getY() {
        return y;
    }

    public PaddedVariable getZ() {
        return z;
    }

    /**
     * Rewrites the existing coordinate values in place, so values returned earlier by getX, getY
     * and getZ reflect the new point; Double.toString turns 2 into 2.0.
     */
    public void setPt(final double[] pt) {
        x.setValStr(Double.toString(pt[0]));
        y.setValStr(Double.toString(pt[1]));
        z.setValStr(Double.toString(pt[2]));
    }
}
