package com.melrivel.things.thing2d.draggable;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

/**
 * Hit area for a straight path segment: a rectangle along the segment, as wide as the drawn line.
 */
public class DraggableLineSegment extends DraggablePathSegment {

    public DraggableLineSegment(LineSegment segment) {
        super(segment);
    }

    public Shape getShapeForIntersection(DisplayManager displayManager) {
        GeneralPath gp = null;

        //get the end pt of the segment in local coordinates
        double[] endPt = getEnd().getPt();

        //line thickness is in points, and I need inches
        double halfOfLineThickness = getThing2DOfInterest().getBrush().getLineThicknessDouble() / 144.0;

        //we do all the calculation in local coordinates
        double[] normalizedUnscaledPerp = VecMath.normalize(new double[]{endPt[1], -endPt[0]});

        // Normalizing fails for a zero-length segment, in which case null is returned rather than
        // a shape.
        if (normalizedUnscaledPerp != null) {
            List<double[]> verts = new ArrayList<>();
            double[] p = VecMath.scale(normalizedUnscaledPerp, halfOfLineThickness);

            //this test is to take care of the case where we're trying to make a line of length 0
            if (p != null && VecMath.magnitude(p) > Constants.eps) {

                //need to add the segment's start pt and endpt to our local vert coordinates
                double[] tp = segment.getAbsoluteFromLocalSegmentCoordinates(p);
                // Vertices go start+p, end+p, end-p, start-p, giving a rectangle of width twice p
                // around the segment.
                verts.add(tp);
                tp = VecMath.add(tp, endPt);
                verts.add(tp);
                tp = VecMath.subtract(tp, p);
                tp = VecMath.subtract(tp, p);
                verts.add(tp);
                tp = VecMath.subtract(tp, endPt);
                verts.add(tp);
            }

            gp = new GeneralPath();
            if (!verts.isEmpty()) {
                double[] c = verts.get(0);
                gp.moveTo(c[0], c[1]);
                c = verts.get(1);
                gp.lineTo(c[0], c[1]);
                c = verts.get(2);
                gp.lineTo(c[0], c[1]);
                c = verts.get(3);
                gp.lineTo(c[0], c[1]);
                c = verts.get(0);
                gp.lineTo(c[0], c[1]);
            }
        }
        return gp;
    }
}
