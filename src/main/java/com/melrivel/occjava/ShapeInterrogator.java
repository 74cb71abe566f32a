package com.melrivel.occjava;

import com.melrivel.cad.model.CadFace;
import com.melrivel.cad.model.CadPnt;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Bounds3D;

import org.welvalix.opencascade.jni.BRepBndLib;
import org.welvalix.opencascade.jni.BRepGProp;
import org.welvalix.opencascade.jni.Bnd_Box;
import org.welvalix.opencascade.jni.GProp_GProps;
import org.welvalix.opencascade.jni.TopoDS_Shape;

/**
 * A collection of getters for either common or truly one-off interrogations
 * of shapes.
 */
public class ShapeInterrogator {
    
    public static double getMass(TopoDS_Shape shape) {
        GProp_GProps props = new GProp_GProps();
        // Surface properties, so mass here is total surface area, not volume.
        BRepGProp.surfaceProperties(shape, props);
        return props.mass();
    }
    
    public static Bounds3D getBounds(TopoDS_Shape shape) {
        Bnd_Box box = new Bnd_Box();
        BRepBndLib.add(shape, box);
        return OccInterop.bounds(box);    
    }
    
    public static double[] getCenter(TopoDS_Shape shape) {
        // Center of the axis-aligned bounding box, not the center of mass.
        return getBounds(shape).getCenterVector();    
    }

    /**
     * The distance from the middle of the base face's parameter range to its nearest point on the
     * other face's surface; meant for parallel faces.
     */
    public static double distanceBetween(CadFace baseFace, CadFace endFace) {
        double[] bounds = baseFace.getRange();
        CadPnt ptOnFace = baseFace.getGeomSurface().value((bounds[0] + bounds[1]) / 2.0, (bounds[2] + bounds[3]) / 2.0);
        CadPnt ptOnParallelFace = endFace.getGeomSurface().nearestPoint(ptOnFace);
        return VecMath.magnitude(VecMath.subtract(ptOnFace.getArray(), ptOnParallelFace.getArray()));
    }
    
}
