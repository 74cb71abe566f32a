/*
 * Loads the native OpenCascade libraries and builds a reusable 1000 by 1000 square face lying in
 * the XY plane. createPlane rotates that face to a given normal and moves it to a given center.
 * The width, radius, height and depth helpers return their argument unchanged, and bottom and top
 * return fixed booleans.
 */
package com.melrivel.cad.math;

import com.melrivel.cad.model.CadFace;
import com.melrivel.cad.model.CadShapeFactory;
import com.melrivel.formula.Parser;
import com.melrivel.io.NativesLoader;
import com.melrivel.occjava.ApproximateShapes;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.Translation3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;

import org.welvalix.opencascade.jni.TopoDS_Face;

public class L3Space {
    public static CadFace PLANE_XY;
    
    static {
        // The natives must load before initPlaneXY, because it creates OpenCascade faces.
        NativesLoader.initOcc();
        initPlaneXY();
    }
    private static void initPlaneXY(){
        // a bounded square face centered on the origin
        CompositePath thing = new CompositePath();
        double size = 1_000;
        // Four relative moves, (0,1000), (1000,0), (0,-1000) and (-1000,0), trace a closed square.
        thing.addSegment(new LineSegment(0d, size, new Parser()));
        thing.addSegment(new LineSegment(size, 0d, new Parser()));
        thing.addSegment(new LineSegment(0d, -size, new Parser()));
        thing.addSegment(new LineSegment(-size, 0d, new Parser()));
        thing.closeWithLine();

        TopoDS_Face face = ApproximateShapes.createPlanarFace(ApproximateShapes.createBSplineWireFor(thing));
        CadFace cadFace = (CadFace) CadShapeFactory.getFactory().newShape(face);
        // Shifting by (-500, -500, 0) moves the square's center to the origin when the path starts
        // there.
        cadFace = (CadFace) cadFace.transform(new Translation3D(-size/2d,-size/2d,0d));
        PLANE_XY = cadFace;
    }
    public static CadFace createPlane(double[] normal, double[] center){
        // Rotates by the negative angle between the normal and Z about normal × Z. If the normal
        // is parallel to Z, the cross product is zero and a perpendicular axis is used instead:
        // for +Z the angle is 0, and for -Z it is 180 degrees about that perpendicular.
        double rotationDeg = -VecMath.angleDegrees(normal, VecMath.Z_DIR);
        double[] rotVec = VecMath.cross(normal,VecMath.Z_DIR);
        if (VecMath.isZeroVector(rotVec)){
            rotVec = VecMath.perpendicular3d(normal);
        }
        return (CadFace) PLANE_XY.transform(new Rotation3D(rotationDeg,rotVec)).transform(new Translation3D(center));
    }

    public static double width(double width){
        return width;
    }

    public static double radius(double raidus){
        return raidus;
    }

    public static double height(double height){
        // Y axis up
        return height;
    }

    public static double depth(double depth){
        // Z (depth axis)
        return depth;
    }
    public static boolean bottom(){
        return true;
    }
    public static boolean top(){
        return false;
    }

}
