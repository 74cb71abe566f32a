package com.melrivel.viewer.rendering.gl.surfaces;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * GLPathBySegmentProfile is a simple ArrayList of the implicit type PathSegmentCurve. Specific functionality for the dynamic structure
 * induced by PathSegments can be collected as methods here for ease of use.
 */
public class GLPathBySegmentProfile extends ArrayList<PathSegmentCurve>
{

    /**
     * Wraps a segment with its vertices so the curve and its points stay paired.
     */
    public void add(PathSegment curve, List<double[]> cutoutVerts)
    {
        add(new PathSegmentCurve(curve, cutoutVerts));
    }

    public Stream<double[]> streamAllVerts()
    {
        // Concatenates vertices in list order with no removal of points shared between
        // neighbouring curves.
        return stream().flatMap(curves -> curves.getCurvePts().stream());
    }

    public List<double[]> getAllVerts()
    {
        return streamAllVerts().collect(Collectors.toList());
    }

    public boolean isCCW()
    {
        // Winding is tested over the flattened vertices of all curves in order.
        return VecMath.isCCW(this.getAllVerts());
    }

    public List<PathSegmentCurve> getReversedEntries()
    {
        // Reverses the order of curves only; points inside each curve keep their own order.
        List<PathSegmentCurve> reversedCurves = new ArrayList<>(this);
        Collections.reverse(reversedCurves);
        return reversedCurves;
    }

    public Optional<PathSegmentCurve> getCurveBySegID(String segID)
    {
        // Gives the first matching curve, or empty when no segment has that ID.
        return this.stream().filter(curve -> curve.getSegment().getSegID().isId(segID)).findFirst();
    }
    
}
