/*
 * Computes the endpoints of a dimension line when one reference is a snap point and the other is a
 * 3D segment whose 2D segment is a straight LineSegment. The snap-point end is that point's origin
 * passed through the line's extra transforms. The segment end is the point on the segment's line
 * closest to the other endpoint. getP1 and getP2 call each other only for the segment side, and
 * that calls back into the snap-point branch, so the recursion stops after one step when canUse
 * holds.
 */
package com.melrivel.things.annotation;

import com.melrivel.space.VecMath;
import com.melrivel.things.Thing3D;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.profiles.Segment2DTo3D;
import com.melrivel.things.solids.SnapPt3D;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

public class SnapPtToLinePointCalculator implements IDimensionLinePointCalculator {

    @Override
    public boolean canUse( DimensionLine3D dimensionLine ) {
        ThingIDReference firstRef = dimensionLine.getFirstThingRef();
        ThingIDReference secondRef = dimensionLine.getSecondThingRef();

        if ( null != firstRef &&
             firstRef.isPresent() && 
             null != secondRef &&
             secondRef.isPresent() ) {

            boolean firstIsSnapPt = ( firstRef.get() instanceof SnapPt3D &&
                                      secondRef.get() instanceof Segment2DTo3D );
            if ( firstIsSnapPt ) {
                PathSegment segment2D = ((Segment2DTo3D) secondRef.get()).getSegment2D();
                return segment2D instanceof LineSegment;
            } else {
                boolean secondIsSnapPt = ( firstRef.get() instanceof Segment2DTo3D &&
                                           secondRef.get() instanceof SnapPt3D );

                if ( secondIsSnapPt ) {
                    PathSegment segment2D = ((Segment2DTo3D) firstRef.get()).getSegment2D();
                    return segment2D instanceof LineSegment;                             
                } else {
                    return false;
                }
            }

        } else {
            return false;
        }
    }

    @Override
    public double[] getP1( DimensionLine3D dimensionLine ) {
        Thing3D thing = dimensionLine.getFirstThingRef().get();
        
        if ( thing instanceof SnapPt3D ) {
            // The zero array is the snap point's own origin.
            return applyExtraTransformsP1( dimensionLine, thing, new double[3] );
        } else {
            double[] p2 = getP2( dimensionLine );
            Segment2DTo3D segment =  (Segment2DTo3D) thing;

            // Both ends of the segment go through the same extra transforms as P1, so the closest
            // point is found in the same frame as p2.
            double[] p1Start = applyExtraTransformsP1( dimensionLine, segment, segment.getStart() );
            double[] p1End = applyExtraTransformsP1( dimensionLine, segment, segment.getEnd() );

            return VecMath.closestPointOnLine( p1Start, p1End, p2 );
        }
    }

    @Override
    public double[] getP2( DimensionLine3D dimensionLine ) {
        Thing3D thing = dimensionLine.getSecondThingRef().get();
        
        if ( thing instanceof SnapPt3D ) {
            return applyExtraTransformsP2( dimensionLine, thing, new double[3] );
        } else {
            double[] p1 = getP1( dimensionLine );
            Segment2DTo3D segment =  (Segment2DTo3D) thing;

            double[] p2Start = applyExtraTransformsP2( dimensionLine, segment, segment.getStart() );       
            double[] p2End = applyExtraTransformsP2( dimensionLine, segment, segment.getEnd() );             

            return VecMath.closestPointOnLine( p2Start, p2End, p1 );
        }
    }
    
}
