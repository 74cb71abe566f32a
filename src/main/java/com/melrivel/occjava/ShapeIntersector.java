/*
 * Tests axis-aligned bounding boxes of OpenCascade shapes for overlap or containment. Each test
 * fills a Bnd_Box per shape with BRepBndLib, converts it to Bounds3D through OccInterop, builds an
 * AxisAlignedBoundingBox from its corners and lets that box run the check. Overloads without a
 * tolerance pass 1e-08.
 */
package com.melrivel.occjava;

import com.melrivel.geom.twodimensional.AxisAlignedBoundingBox;
import com.melrivel.space.bounds.Bounds3D;

import org.welvalix.opencascade.jni.BRepBndLib;
import org.welvalix.opencascade.jni.Bnd_Box;
import org.welvalix.opencascade.jni.TopoDS_Shape;

public class ShapeIntersector {
        
    static public boolean boundsIntersect(TopoDS_Shape shape1, TopoDS_Shape shape2) {
        return boundsIntersect(shape1, shape2, 1e-08);
    }
    
    /**
     * Computes new boxes on every call; nothing is cached between calls.
     */
    static public boolean boundsIntersect(TopoDS_Shape shape1, TopoDS_Shape shape2,
            double tolerance) {
        Bnd_Box bndBox1 = new Bnd_Box();
        BRepBndLib.add(shape1, bndBox1);
        Bnd_Box bndBox2 = new Bnd_Box();
        BRepBndLib.add(shape2, bndBox2);

        Bounds3D bounds1 = OccInterop.bounds(bndBox1);
        Bounds3D bounds2 = OccInterop.bounds(bndBox2);
        
        // Overlap is built from getCorners, while the containment tests use getBoxCorners.
        AxisAlignedBoundingBox aBox1 = new AxisAlignedBoundingBox(bounds1.getCorners());
        AxisAlignedBoundingBox aBox2 = new AxisAlignedBoundingBox(bounds2.getCorners());
        return aBox1.intersects(aBox2, tolerance);
    }
    
    static public boolean boundsContainedIn(TopoDS_Shape shape1, TopoDS_Shape shape2) {
        return boundsContainedIn(shape1, shape2, 1e-08);
    }
    
    static public boolean boundsContainedIn(TopoDS_Shape shape1, TopoDS_Shape shape2,
            double tolerance) {
        Bnd_Box bndBox1 = new Bnd_Box();
        BRepBndLib.add(shape1, bndBox1);
        Bnd_Box bndBox2 = new Bnd_Box();
        BRepBndLib.add(shape2, bndBox2);

        Bounds3D bounds1 = OccInterop.bounds(bndBox1);
        Bounds3D bounds2 = OccInterop.bounds(bndBox2);
        
        AxisAlignedBoundingBox aBox1 = new AxisAlignedBoundingBox(bounds1.getBoxCorners());
        AxisAlignedBoundingBox aBox2 = new AxisAlignedBoundingBox(bounds2.getBoxCorners());
        // The test is asked of the first shape's box with the second's box as argument, so
        // swapping the shapes can change the result.
        return aBox1.contians(aBox2, tolerance);
    }
    
    static public boolean boundsEitherContainedIn(TopoDS_Shape shape1, TopoDS_Shape shape2) {
        return boundsEitherContainedIn(shape1, shape2, 1e-08);
    }
    
    /**
     * Builds both boxes, then hands them to the Bnd_Box overload so the conversion and test exist
     * in one place.
     */
    static public boolean boundsEitherContainedIn(TopoDS_Shape shape1, TopoDS_Shape shape2,
            double tolerance) {
        Bnd_Box bndBox1 = new Bnd_Box();
        BRepBndLib.add(shape1, bndBox1);
        Bnd_Box bndBox2 = new Bnd_Box();
        BRepBndLib.add(shape2, bndBox2);
        return boundsEitherContainedIn(bndBox1, bndBox2, tolerance);
    }
    
    static public boolean boundsEitherContainedIn(Bnd_Box bndBox1, Bnd_Box bndBox2) {
        return boundsEitherContainedIn(bndBox1, bndBox2, 1e-08);
    }
    
    /**
     * Callers that already hold Bnd_Box objects can use this overload and skip recomputing bounds
     * from shapes.
     */
    static public boolean boundsEitherContainedIn(Bnd_Box bndBox1, Bnd_Box bndBox2,
            double tolerance) {
        Bounds3D bounds1 = OccInterop.bounds(bndBox1);
        Bounds3D bounds2 = OccInterop.bounds(bndBox2);

        AxisAlignedBoundingBox aBox1 = new AxisAlignedBoundingBox(bounds1.getBoxCorners());
        AxisAlignedBoundingBox aBox2 = new AxisAlignedBoundingBox(bounds2.getBoxCorners());
        // Running the test both ways makes the result independent of argument order.
        return (aBox1.contians(aBox2, tolerance)
                    || aBox2.contians(aBox1, tolerance));
    }
}
