/*
 * Adapts a 2D CAD curve to the path-segment interface, so the curve can be drawn, bounded,
 * transformed and stepped through like any other segment. The inherited end point is a cached copy
 * of the curve's last point, and every method here that changes the curve rebuilds it. Drawing,
 * bounds and corner queries treat the curve as a polyline through its sampled vertices, shifted by
 * an optional offset. Stepping advances the inherited iterNum counter, which getNextPathPiece and
 * getThisPathNormal both read.
 */
package com.melrivel.things.thing2d.paths;

import com.melrivel.cad.model.CadEdge;
import com.melrivel.cad.model.CadExchange;
import com.melrivel.cad.model.CadFace;
import com.melrivel.cad.model.CadGeomCurve2d;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.geom.twodimensional.Conic;
import com.melrivel.io.YAMLPersisterFactory;
import com.melrivel.space.Transform2d;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Extrema2D;
import com.melrivel.things.solids.segments.legacy.SolidPathSegment_v1;
import com.melrivel.things.thing2d.paths.compositePaths.CadSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.utils.Constants;

import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class CadSegment extends PathSegment
{

    /**
     * Holds the geometry for this segment; the end point is derived from it.
     */
    private CadGeomCurve2d curve;

    /**
     * Leaves curve unset, so any method reading curve needs it assigned first.
     */
    private CadSegment()
    {
        super();
    }

    public CadSegment(CadGeomCurve2d curve)
    {
        this.curve = curve;
        // Caches the last curve point as the segment end; scale, reflect, reverse and rotate
        // rebuild this after each transform.
        this.end = new ValuePoint2D(curve.lastPoint(), new Parser());
    }

    @Override
    public String toString()
    {
        return "CadSegment{"
                + "\n start: " + Arrays.toString(curve.firstPoint())
                + "\n end: " + Arrays.toString(curve.lastPoint()) + '}';
    }

    @Override
    public PathSegment copy()
    {
        // Builds the copy from curve.copy(), which also recomputes its end from that curve.
        return new CadSegment(this.curve.copy());
    }

    @Override
    public List<double[]> getCorners(double[] offset)
    {
        Extrema2D extrema = new Extrema2D();
        // Corners are those of the axis-aligned box around the offset vertices, ordered
        // lower-left, lower-right, upper-right, upper-left.
        extrema.calcExtremaFor(getVertices(offset));
        return Arrays.asList(new double[][]
        {
            extrema.getLowerLeft(),
            extrema.getLowerRight(),
            extrema.getUpperRight(),
            extrema.getUpperLeft()
        });
    }

    @Override
    protected boolean extraValidation()
    {
        return true;
    }

    @Override
    public SolidPathSegment_v1.GEOMETRIC_SEG_TYPE getGeometricSegType()
    {
        return SolidPathSegment_v1.GEOMETRIC_SEG_TYPE.BSPLINE;
    }

    @Override
    public double[] getMidPt()
    {
        // Evaluates halfway through the parameter range, not halfway along the arc; a range of 0
        // to 4 is evaluated at t = 2.
        return curve.value((curve.range()[0] + curve.range()[1]) / 2);

    }



    @Override
    public List<double[]> getImportantPoints()
    {
        return Arrays.asList(new double[][]
        {
            curve.firstPoint(),
            curve.lastPoint()
        });
    }

    @Override
    public boolean isCollinear()
    {
        return false;
    }

    @Override
    public Map<String, Object> exportPD()
    {
        // LinkedHashMap keeps exist before segID, and the whole map is nested under the
        // "OccSegment" key.
        Map<String, Object> attributeMap = new LinkedHashMap();
        if (null != getExist())
        {
            attributeMap.put("exist", getExist().exportPD());
        }

        if (null != getSegID())
        {
            attributeMap.put("segID", YAMLPersisterFactory.Instance().exportToYAML(getSegID()));
        }
        String filepath = Constants.tempDir + "/" + UUID.randomUUID().toString();
        Map<String, Object> topLevel = new HashMap<>();
        topLevel.put("OccSegment", attributeMap);
        return topLevel;

    }

    public static CadSegment importYaml(Map<String, Object> segmentMap, Parser parser) throws BadFormulaException
    {
        if (segmentMap.containsKey("edge") && segmentMap.containsKey("parentFace"))
        {
             String psE = segmentMap.get("edge").toString();
             CadEdge edge = (CadEdge) CadExchange.readBrepString(psE);
             psE = segmentMap.get("parentFace").toString();
             CadFace face = (CadFace) CadExchange.readBrepString(psE);
        }

        return null;
    }

    @Override
    public List<double[]> getVertices(double[] offset)
    {
        // With a null offset the curve's own point list is returned; otherwise each point is
        // shifted, e.g. (1, 2) with offset (10, 0) gives (11, 2).
        if (null == offset)
        {
            return curve.getPoint2ds();
        } else
            return curve.getPoint2ds().stream().map((double[] pt2d) ->
                    {
                        return VecMath.add(pt2d, offset);
                    }).collect(Collectors.toList());
    }

    @Override
    public double[] addToGP(Path2D.Double gp, double[] offset)
    {
        // Unlike getVertices, offset must be non-null here; the returned point is the segment end
        // shifted by that offset.
        double x2 = getEnd().getX().getVal() + offset[0];
        double y2 = getEnd().getY().getVal() + offset[1];
        // Passing true joins the polyline to the path's current point instead of starting a new
        // subpath.
        gp.append(getGeneralPath(offset), true);
        return new double[]
        {
            x2, y2
        };
    }

    private Path2D.Double getGeneralPath(double[] offset)
    {
        List<double[]> point2ds = getVertices(offset);
        // Reads element 0 unconditionally, so the curve needs at least one vertex; the polyline is
        // closed only when the curve reports itself closed.
        Path2D.Double path = new Path2D.Double(Path2D.WIND_EVEN_ODD, point2ds.size());
        path.moveTo(point2ds.get(0)[0], point2ds.get(0)[1]);
        for (int i = 1; i < point2ds.size(); i++)
        {
            path.lineTo(point2ds.get(i)[0], point2ds.get(i)[1]);
        }
        if (this.curve.isClosed())
        {
            path.closePath();
        }
        return path;
    }

    @Override
    public double[] addToRect(Rectangle2D rect, double[] offset)
    {
        double x2 = getEnd().getX().getVal() + offset[0];
        double y2 = getEnd().getY().getVal() + offset[1];
        // Grows rect to the union with the polyline bounds, then returns the offset end as addToGP
        // does.
        rect.setRect(rect.createUnion(getGeneralPath(offset).getBounds2D()));
        return new double[]
        {
            x2, y2
        };
    }

    @Override
    public void addToSVG(StringBuilder pathStr)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void scale(double xScale, double yScale)
    {
        // The end must be refreshed after the transform, or getEnd would still report the
        // pre-scale point.
        curve.transform(Transform2d.scale(xScale, yScale));
        this.end = new ValuePoint2D(curve.lastPoint(), new Parser());
    }

    @Override
    public void reflectX()
    {
        curve.transform(Transform2d.scale(-1, 1));
        this.end = new ValuePoint2D(curve.lastPoint(), new Parser());
    }

    @Override
    public void reflectY()
    {
        curve.transform(Transform2d.scale(1, -1));
        this.end = new ValuePoint2D(curve.lastPoint(), new Parser());
    }

    @Override
    public void reverse()
    {
        curve.reverse();
        this.end = new ValuePoint2D(curve.lastPoint(), new Parser());
    }

    @Override
    public double[] getTangentVec(double[] pt)
    {
        // The tangent is the curve's first derivative at the given argument.
        return curve.derivative2dN(pt, 1);
    }

    @Override
    public boolean isViewableFrom(double[] viewDir)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getPreferredPieces(int num)
    {
        // The requested piece count is passed through unchanged.
        return num;
    }

    @Override
    public boolean duplicates(PathSegment pathSegment)
    {
        return approxEquals(pathSegment);
    }

    @Override
    public PathSegmentAbsolute makeAbsoluteSegment()
    {
        return new CadSegmentAbsolute(this);
    }

    @Override
    public void rotate(double angle)
    {
        // The angle arrives in degrees and is converted to radians for the transform.
        curve.transform(Transform2d.rotate(Math.toRadians(angle)));
        this.end = new ValuePoint2D(curve.lastPoint(), new Parser());
    }

    @Override
    public double[] getPointAlongSegment(double d)
    {
        // d is passed straight to the curve as a parameter value, the same kind of argument
        // getMidPt uses.
        return curve.value(d);
    }

    @Override
    public double pathLength()
    {
        return this.curve.length();

    }

    @Override
    public boolean isArc()
    {
        return false;

    }

    @Override
    public Conic makeConic()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Extrema2D getExtrema2D()
    {
        Extrema2D extrema = new Extrema2D();
        // Uses the unshifted vertices, unlike getCorners, which applies an offset.
        extrema.calcExtremaFor(this.getVertices(null));
        return extrema;
    }

    @Override
    public double[] getNextPathPiece()
    {
        // Returns null once iterNum reaches nbPoints - 1, so 5 points yield 4 pieces before the
        // iteration ends.
        if (iterNum >= curve.nbPoints() - 1)
        {
            return null;
        }
        iterNum++;
        if (isCollinear())
        {
            double[] pathVec = VecMath.scale(end.getPt(), 1d / (double) totalIterations);
            return new double[]
            {
                pathVec[0], pathVec[1], 0.0
            };
        }
        // The piece is approximated by the difference between consecutive curve vertices.
        double[] pt2d = curve.getPoint2ds().get(iterNum);
        // Each piece is the vector from the previous vertex to the current one, with z set to 0.
        pt2d = VecMath.subtract(pt2d, curve.getPoint2ds().get(iterNum - 1));
        return new double[]
        {
            pt2d[0], pt2d[1], 0
        };
    }

    @Override
    public double[] getThisPathNormal()
    {
        // Maps iterNum to a parameter in steps of 1/nbPoints of the curve's range; with 10 points
        // and a range of 0 to 1, iterNum 3 gives t = 0.3.
        double[] range = curve.range();
        double dT = (range[1] - range[0]) / (double) curve.nbPoints();
        double currentT = range[0] + dT * iterNum;
        // The derivative at that parameter is returned as a 3D vector with z set to 0.
        double[] axs2d = curve.derivative2dN(currentT, 1);
        return new double[]
        {
            axs2d[0], axs2d[1], 0
        };
    }


    @Override
    public boolean approxEquals(PathSegment obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // The exact class must match, so subclasses never compare equal; the final test is the
        // curve's own approximate comparison.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final CadSegment other = (CadSegment) obj;
        return curve.approxEquals(other.curve);
    }

    public CadGeomCurve2d getCurve()
    {
        // Returns the live curve; changing it through this reference does not refresh the cached
        // end point.
        return curve;
    }
}
