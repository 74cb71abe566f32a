package com.melrivel.things.annotation;

import com.melrivel.space.MatrixMath;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.SnapPt3D;

/**
 * Dimension line point calculator used when both ends of the line reference snap points; each end
 * is placed at its snap point's origin expressed in the line's parent frame, P2 plus its offset.
 */
public class SnapPtToSnapPtPointCalculator implements IDimensionLinePointCalculator
{

    @Override
    public boolean canUse(DimensionLine3D dimensionLine)
    {
        ThingIDReference t1 = dimensionLine.getFirstThingRef();
        ThingIDReference t2 = dimensionLine.getSecondThingRef();
        if (null == t1 || !t1.isPresent() || null == t2 || !t2.isPresent())
        {
            return false;
        }
        // Both references must resolve to SnapPt3D, because getP1 and getP2 cast them without
        // checking.
        if (t1.get() instanceof SnapPt3D && t2.get() instanceof SnapPt3D)
        {
            return true;
        }
        return false;
    }

    @Override
    public double[] getP1(DimensionLine3D dimensionLine)
    {
        Thing3D snapPt = dimensionLine.getFirstThingRef().get();
        return getSnapPtLocation(dimensionLine, snapPt);
    }

    @Override
    public double[] getP2(DimensionLine3D dimensionLine)
    {
        Thing3D snapPt = dimensionLine.getSecondThingRef().get();
        // Like the other calculators, P2 carries the dimension line's P2 offset.
        return applyExtraTransformsP2(dimensionLine, snapPt, new double[3]);
    }
    
    private double[] getSnapPtLocation(DimensionLine3D dimensionLine, Thing3D snapPt)
    {
        Thing parent = dimensionLine.getParent();
        // The local point used is all zeros; with no parent the zero point is returned
        // untransformed.
        double[] p = new double[3];
        if(null == parent)
        {
            return p;
        }
        double[][] partToPartTransform = snapPt.getTransformationComponent().getTransformsBetweensMatrixSquare(parent, Connectable.CONNECTION_TYPE.AS_IS, true);
        // Multiplying the snap point-to-parent transform by the zero point yields the snap point's
        // position in the parent frame.
        return MatrixMath.multiply(partToPartTransform, p);
    }

}
