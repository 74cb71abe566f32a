/*
 * Tests whether jCSG solids overlap, or whether a point lies in a solid, by intersecting copies
 * and checking whether any polygon remains. The Solid overload takes each solid's CSG from its
 * geometry component. It moves the first by the transforms collected between the two solids, then
 * delegates to the CSG overload.
 */
package com.melrivel.space;

import com.melrivel.geom.jcsginterop.CSGInterop;
import com.melrivel.geom.jcsginterop.PolygonValidator;
import com.melrivel.things.components.GeometryComponent3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.utils.Constants;

import eu.mihosoft.jcsg.CSG;
import eu.mihosoft.jcsg.Cube;
import eu.mihosoft.vvecmath.Transform;
import eu.mihosoft.vvecmath.Vector3d;

public class IntersectionOps {
    
    public static boolean intersects(CSG csg1, CSG csg2){
		// The opt type and normalization below act on these clones, not on csg1 and csg2.
		CSG copyCsg1  = csg1.clone();
		CSG copyCsg2  = csg2.clone();
		copyCsg1.setOptType(CSG.OptType.POLYGON_BOUND);
		copyCsg2.setOptType(CSG.OptType.POLYGON_BOUND);
		PolygonValidator validator = new PolygonValidator(copyCsg1);
		validator.normalize(copyCsg2);
		validator.normalize(copyCsg1);
		return !copyCsg1.intersect(copyCsg2).getPolygons().isEmpty();	
    }
        
    public static boolean intersects(CSG csg1, Vector3d point){
        CSG copyCSG = csg1.clone();
        Vector3d copyPoint = point.clone();
		PolygonValidator validator = new PolygonValidator(copyCSG);
		validator.normalize(copyCSG);
        // The point becomes a cube centred on it, with every edge Constants.eps long, so it has
        // volume to intersect.
        CSG pointCSG = new Cube(copyPoint, Vector3d.UNITY.times(Constants.eps)).toCSG();
		validator.normalize(pointCSG);
		return !copyCSG.intersect(pointCSG).getPolygons().isEmpty();	
    }
        
    public static boolean intersects(Solid solid1, Solid solid2){
        Transform transform = CSGInterop.getJCSGTransform(solid1.getTransformationComponent().getTransformsBetween(solid2));
        CSG csg1 = solid1.getGeometryComponent().map(GeometryComponent3D::getCSG).orElse(null);
        // A solid without geometry counts as not intersecting, whatever the other solid is.
        if(null == csg1) return false;
        CSG csg2 = solid2.getGeometryComponent().map(GeometryComponent3D::getCSG).orElse(null);
        if(null == csg2) return false;
        return intersects(csg1.transformed(transform), csg2);
    } 
}
