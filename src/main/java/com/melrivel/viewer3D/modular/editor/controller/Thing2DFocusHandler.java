/*
 * Frames a 2D thing that lies on a face. The camera sits on the face normal at a given distance
 * from the thing's centre and looks at that centre. World z is kept as up unless the normal runs
 * along z. All positions are in the coordinates of the thing's parent assembly.
 */
package com.melrivel.viewer3D.modular.editor.controller;

import com.melrivel.space.VecMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.Constants;

public class Thing2DFocusHandler extends AbstractThingFocusHandler {

    @Override
    public boolean canHandle(Thing t) {
        return t instanceof Thing2D;
    }

    @Override
    public double[] getCameraUpAxis(Thing t) {
        // Casts without checking, so callers must only pass things for which canHandle returned
        // true.
        Thing2D thing2D = (Thing2D)t;
        ThickFace thickFace = thing2D.getContainingFace();
        Assembly a = thing2D.getParentAssembly().orElse(null);
        double[] faceNormalInAssembly = thickFace.getNormalRelativeTo(a, true);
        double[] upAxis;
        double[] standardUpAxis = new double[]{0, 0, 1};
        // looking straight along the z axis: use the face's own y axis as up
        if (VecMath.parallel(standardUpAxis, faceNormalInAssembly, Constants.eps)) {
            upAxis = thickFace.getCoordinateTransformerD().
                    getOrientationRelativeTo(
                            new double[]{0, 1, 0}, 
                            a, 
                            Connectable.CONNECTION_TYPE.AS_IS,
                            true);
        } else {
            upAxis = standardUpAxis;
        }
        return upAxis;
    }
    
    @Override
    public double[] getCameraLookPt(Thing t) {
        if (!(t instanceof Thing2D))
            return new double[]{0, 0, 0};
        double[] ans = ((Thing2D)t).getCoordinate2DTransformer().getCenterInAssemblyCoords();
        return ans;
    }

    @Override
    public double[] getCameraPt(Thing t, double thingOffsetDistance) {
        Thing2D thing2D = (Thing2D)t;

        double[] cameraPt = thing2D.getCoordinate2DTransformer().getCenterInAssemblyCoords();
        // Example: centre (0,0,0), normal (0,0,1) and offset 10 give a camera at (0,0,-10), on the
        // side opposite the normal.
        double[] offset = VecMath.scale(getFaceNormal(thing2D), -thingOffsetDistance);
        return VecMath.add(cameraPt, offset);
    }

    private double[] getFaceNormal(Thing2D thing2D) {
        ThickFace thickFace = thing2D.getContainingFace();
        Assembly a = thing2D.getParentAssembly().orElse(null);
        return thickFace.getNormalRelativeTo(a, true);
    }
}
