/*
 * Builds Plane objects for a Thing3D. One kind sits in the thing's own frame with its own normal
 * vector. The other kind is re-expressed in another Thing3D's frame: a local point and a local
 * normal are mapped through the source's coordinate transformer, which must be given the
 * destination.
 */
package com.melrivel.geom.twodimensional;

import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;

public class PlaneFactory {

    public static Plane getPlaneForThing3D(Thing3D thing3D, boolean onBottom) {
        double metalThickness = 0d;
        // The bottom plane stays at z=0. The top plane is lifted by the metal thickness, or by 0
        // when there is no metal; a thickness of 2 gives the point (0,0,2).
        if (!onBottom) {
            MetalInfo metal = thing3D.getMetal();
            metalThickness = (null != metal) ? metal.getThickness() : 0d;
        }
        return new Plane(new double[]{0, 0, metalThickness}, thing3D.getNormalVector(onBottom));
    }
    
    public static Plane getRelativePlaneForThing3D(Thing3D source, Thing3D destination, boolean onBottom, boolean relativeToAssemblyView) {
        double metalThickness = 0d;
        if (!onBottom) {
            //use the metal thickness of the destination.
            MetalInfo metal = destination.getMetal();
            metalThickness = (null != metal) ? metal.getThickness() : 0d;
        }
        //beginning vertex
        double[] origin = source.getCoordinateTransformerD().getLocationRelativeTo(new double[]{0, 0, metalThickness}, destination, Connectable.CONNECTION_TYPE.AS_IS, relativeToAssemblyView);
        //and the normal
        double[] normal = getRelativeNormalForThing3D(source, destination, onBottom, relativeToAssemblyView);
        return new Plane(origin, normal);
    }

    private static double[] getRelativeNormalForThing3D(Thing3D source, Thing3D destination, boolean onBottom, boolean relativeToAssemblyView) {
        double[] normal;
        // In the source's local frame the bottom plane faces -Z and the top faces +Z, before the
        // normal is reoriented relative to the destination.
        normal = (onBottom) ? new double[]{0, 0, -1} : new double[]{0, 0, 1}; 
        return source.getCoordinateTransformerD().getOrientationRelativeTo(normal, destination, Connectable.CONNECTION_TYPE.AS_IS, relativeToAssemblyView);
    }
}
