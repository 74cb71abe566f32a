/*
 * Quadratic Bezier segment in the absolute coordinates of its parent path, wrapping a
 * QuadraticBezier whose control points are real positions. It can be built from three points, from
 * an existing curve, or from a relative QuadraticBezierSegment, whose curve is copied and moved by
 * that segment's start in the parent path. Copy, reverse and split each return new instances built
 * around new curves. makeRelativeSegment goes the other way, subtracting P0 from the control point
 * and end.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.formula.Parser;
import com.melrivel.geom.twodimensional.Conic;
import com.melrivel.geom.twodimensional.Plane;
import com.melrivel.geom.twodimensional.QuadraticBezier;
import com.melrivel.space.Subspace2D;
import com.melrivel.space.VecMath;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesFactory;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;

import java.awt.geom.Path2D;
import java.awt.geom.QuadCurve2D;
import java.util.List;
import java.util.stream.Collectors;

public class QuadraticBezierSegmentAbsolute extends BezierSegmentAbsolute
{

    public QuadraticBezierSegmentAbsolute(double[] P0, double[] P1, double[] P2)
    {
        super(P0, P2);
        this.impl = new QuadraticBezier(P0, P1, P2);
        this.mid = impl.getMidPoint();
    }

    /**
     * Keeps the passed curve itself, so callers in this class hand it a fresh copy or split piece.
     */
    public QuadraticBezierSegmentAbsolute(QuadraticBezier impl)
    {
        super(impl.getStart(), impl.getEnd());
        this.impl = impl;
    }

    public QuadraticBezierSegmentAbsolute(QuadraticBezierSegment seg)
    {
        super(seg.getStartInParentPath(), seg.getEndInParentPath(), seg);
        this.impl = seg.impl.copy();
        // The relative curve starts at the origin, so shifting by the start moves it into parent
        // coordinates; start (5,2) and relative control (1,1) give control (6,3).
        this.impl.translate(seg.getStartInParentPath()[0], seg.getStartInParentPath()[1]);
    }

    @Override
    public void setMid(double[] mid)
    {
        // The superclass mid is updated first, then the curve's midpoint, keeping both in step.
        super.setMid(mid);
        ((QuadraticBezier) this.impl).setMidPoint(mid);
    }

    @Override
    public PathSegmentAbsolute copy()
    {
        return new QuadraticBezierSegmentAbsolute(((QuadraticBezier) this.impl).copy());
    }

    @Override
    public PathSegmentAbsolute reverse()
    {
        // Reversing a copy leaves this segment's curve unchanged.
        QuadraticBezier rev = ((QuadraticBezier) this.impl).copy();
        rev.reverse();
        return new QuadraticBezierSegmentAbsolute(rev);
    }

    @Override
    public SegmentInfo breakSegmentAtIntersections(List<double[]> intersections)
    {
        // Each piece returned by impl.split becomes its own segment, and SegmentInfo adopts that
        // list directly.
        List<PathSegmentAbsolute> segments = this.impl.split(intersections).stream()
                .map((QuadraticBezier qb) -> new QuadraticBezierSegmentAbsolute(qb))
                .collect(Collectors.toList());
        return new SegmentInfo(segments);
    }

    @Override
    public void addShapeToGeneralPath(Path2D.Double gp)
    {
        if (!isEmpty())
        {
            // For a collinear curve only a lineTo to the end is added, so the path's current point
            // must already be at this segment's start.
            if (impl.isCollinear())
            {
                double[] endPt = getEnd();
                gp.lineTo(endPt[0], endPt[1]);
            }
            else
            {

                gp.append(this.getQuadBezier(), false);
            }

        }
    }

    public QuadCurve2D.Double getQuadBezier()
    {
        // Control points come back in the order start, control, end.
        List<double[]> ctrlPts = impl.getControlPoints();
        QuadCurve2D.Double qC = new QuadCurve2D.Double(ctrlPts.get(0)[0], ctrlPts.get(0)[1],
                ctrlPts.get(1)[0], ctrlPts.get(1)[1],
                ctrlPts.get(2)[0], ctrlPts.get(2)[1]);
        return qC;
    }


    @Override
    public Path2D.Double makeGeneralPath()
    {
        Path2D.Double gp = new Path2D.Double();
        double[] endPt = getEnd();
        if (!isEmpty())
        {
            // A new path has no current point, so the straight case needs an explicit moveTo to
            // the start first.
            if (impl.isCollinear())
            {
                double[] startPt = getStart();
                gp.moveTo(startPt[0], startPt[1]);
                gp.lineTo(endPt[0], endPt[1]);
            }
            else
            {
                gp.append(this.getQuadBezier(), false);
            }
        }
        return gp;
    }

    @Override
    public List<double[]> getIntersectionsFromOverlap(PathSegmentAbsolute that)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double[] getPointAlongSegment(double d)
    {
         // The argument is read as a length along the curve through getPointAtLength.
         return impl.getPointAtLength(d);
    }

    @Override
    public Conic makeConic()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void projectOnto(Plane plane)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void projectOntoSubspace(Subspace2D subspace2D)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    
    @Override
    public PathSegment makeRelativeSegment(Parser parser) {
        // Subtracting P0 gives origin-based points; P0 (5,2), control (6,3) and end (8,2) become
        // (1,1) and (3,0).
        List<double[]> ctrlPts = this.impl.getControlPoints();
        double[] P0 = ctrlPts.get(0);
        double[] P1 = VecMath.subtract(ctrlPts.get(1), P0);
        double[] P2 = VecMath.subtract(ctrlPts.get(2), P0);
        
        return new QuadraticBezierSegment(P1, P2);
    }
    
     @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor)
    {
        EditorPropertiesPanel propsPanel = new EditorPropertiesPanel(1, editor);

        propsPanel.addFixedTools(EditorPropertiesFactory.getAttach2DProperties(editor));
        
        return propsPanel;
    }
}
