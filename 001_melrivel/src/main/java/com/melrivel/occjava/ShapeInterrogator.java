package com.melrivel.occjava;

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
    
}
