/*
 * Computes the area centroid of a closed 2D polygon with the shoelace formula in
 * calculateFromVertices, feeding it vertices from a Thing2D polygon in root 2D coordinates, a
 * ThickFace's adjusted profile, or the important points of path segments. The Solid overloads
 * return (0,0) with a debug log entry when no profile is available, and the onBottom variant adds
 * a z value.
 */
package com.melrivel.space.bounds;

import com.melrivel.logger.Logger;
import com.melrivel.space.Polygon;
import com.melrivel.space.PolygonModifier;
import com.melrivel.space.VecMath;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.solids.segments.legacy.SolidPathSegment_v1;
import com.melrivel.things.solids.segments.legacy.SolidViewProfile_v1;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CentroidCalculator {
    
    //TODO what if metal is 0 thickness?  negative?
    
    public static double[] calculateFor(Thing2D t){
        Polygon polygon = t.getLocalGeometryComponent().getPolygon();
        PolygonModifier.toRoot2DCoords(t, polygon);
        return calculateFromVertices(polygon.getVertices());
    }
    
    /**
     * Shoelace centroid: per edge a = x0*y1 - x1*y0, area is half the sum of a, and the centroid
     * is the summed (x0+x1)*a and (y0+y1)*a divided by 6*area. Example: square
     * (0,0),(1,0),(1,1),(0,1) gives a = 0,1,1,0, area 1, sums (3,3), centroid (0.5,0.5). Fewer
     * than three vertices return (0,0); zero signed area divides by zero and gives infinite or NaN
     * components.
     */
    private static double[] calculateFromVertices(List<double[]> vertices){
        double[] centroid = {0.0, 0.0}; //accumulator
        if(vertices.size()>2){
            double signedArea = 0.0;
            double x0 = 0.0; // Current vertex X
            double y0 = 0.0; // Current vertex Y
            double x1 = 0.0; // Next vertex X
            double y1 = 0.0; // Next vertex Y
            double a = 0.0;  // Partial signed area
            int i=0;
            // Either winding works: a clockwise list makes every a and the area negative, and the
            // signs cancel in the division. A vertex repeated consecutively adds a = 0 and changes
            // nothing.
            for (i = 0; i < vertices.size()-1; i++) {
                x0 = vertices.get(i)[0];
                y0 = vertices.get(i)[1];
                x1 = vertices.get(i + 1)[0];
                y1 = vertices.get(i + 1)[1];                
                a = x0 * y1 - x1 * y0;
                signedArea += a;
                double[] contribution = {(x0 + x1) * a, (y0 + y1) * a};
                centroid = VecMath.add(centroid, contribution);
            }
            //compute with final edge				
            x0 = vertices.get(i)[0];
            // After the loop i equals size-1, so this edge closes the polygon from the last vertex
            // back to the first.
            y0 = vertices.get(i)[1];
            x1 = vertices.get(0)[0];
            y1 = vertices.get(0)[1];                
            a = x0 * y1 - x1 * y0;
            signedArea += a;
            centroid = VecMath.add(centroid, new double[] {(x0 + x1) * a, (y0 + y1) * a});
            signedArea *= 0.5;
            centroid = VecMath.scale(centroid, 1.0 / (6.0 * signedArea));
        }
        return centroid;
    }
    
    /**
     * Only a ThickFace with a non-null adjusted profile is measured; any other solid, including
     * null, logs a debug entry and returns (0,0).
     */
    public static double[] calculateFor(Solid solid){
        if(solid instanceof ThickFace){
            ThickFace tface = (ThickFace)solid;
            CompositePath profile = tface.getProfileComponent().getAdjustedProfile();
            if(profile != null)
                return calculateFor(profile);
        }
        Logger.getInstance().addEntry("debug", "Something went wrong in centroid calculation!");
        return new double[] {0.0, 0.0};
    }
    
    public static double[] calculateFor(Solid solid, boolean onBottom){
        // copyOf pads to length 3 with 0, so a bottom centroid has z = 0; otherwise z is the metal
        // thickness, or stays 0 when the solid has no metal.
        double[] centroid = Arrays.copyOf(calculateFor(solid), 3);
        if(!onBottom && solid.getMetal()!=null){  //metal can be null
            centroid[2] = solid.getMetal().getThickness();  //TODO this is a cheat, fix it
        }
        return centroid;
    }
    
    public static double[] calculateFor(SolidViewProfile_v1 profile){
        List<double[]> vertices = new ArrayList<>();
        // Concatenates each segment's important points in order; if neighbouring segments share an
        // endpoint the repeated point adds zero area, as noted in the loop.
        for(SolidPathSegment_v1 segment : profile.getProfile()){
            vertices.addAll(segment.getImportantPoints());
        }
        return calculateFromVertices(vertices);
    }
    
    public static double[] calculateFor(List<PathSegmentAbsolute> segments){
        List<double[]> vertices = new ArrayList<>();
        // Same concatenation as the profile overload, so segment order decides vertex order and
        // thus the polygon traced.
        for(PathSegmentAbsolute segment : segments){
            vertices.addAll(segment.getImportantPoints());
        }
        return calculateFromVertices(vertices);
    }
    
}
