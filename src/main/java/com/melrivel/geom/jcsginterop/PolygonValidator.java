/*
 * Fits an axis-aligned bounding box around a set of points and maps geometry between its own
 * coordinates and a normalized frame where the box is centered on the origin and its largest width
 * becomes 2. The points come from a Thing's 3D bounds, a CSG, polygons or raw coordinate lists.
 * Every constructor runs calc once, which sets the center, the scale and the two Transforms that
 * all later calls read. double[] and Vector3d inputs are mapped with scale and center arithmetic,
 * while Polygon, Vertex and CSG inputs go through the stored Transforms. normalizedPolygon ties
 * this together by copying, normalizing and pruning a vertex list before it builds a jcsg Polygon.
 */
package com.melrivel.geom.jcsginterop;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Extrema3D;
import com.melrivel.things.Thing;
import com.melrivel.utils.Constants;

import eu.mihosoft.jcsg.CSG;
import eu.mihosoft.jcsg.Polygon;
import eu.mihosoft.jcsg.Vertex;
import eu.mihosoft.vvecmath.Transform;
import eu.mihosoft.vvecmath.Vector3d;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Scales polygons so that their largest extent is 2 units, and translates
 * them to be centered on zero; also reverses that mapping.
 *
 */
public class PolygonValidator {

    /**
     * Factor of 2 divided by the largest bounding-box width; it is infinite when all points
     * coincide, because the largest width is then 0.
     */
    private double scale;
    /**
     * Midpoint of the bounding box on x, y and z, filled in by calc.
     */
    private double[] center;

    /**
     * Transform to normalize polygons
     */
    private Transform normalizingTransform;

    /**
     * Transform to unnormalize polygons
     */
    private Transform unNormalizingTransform;

    /**
     * Only the corners of the thing's 3D bounds are measured, and they span the same box as the
     * bounds.
     */
    public PolygonValidator(Thing t) {
        this(ThingInterrogator.get3DBounds(t).getBoxCorners());
    }

    public PolygonValidator(CSG csg) {
        this(csg.getPolygons());
    }

    /**
     * Every vertex position of every polygon is fed to calc; a vertex shared between polygons is
     * measured more than once, which leaves the extrema unchanged.
     */
    public PolygonValidator(Collection<Polygon> polygons) {
        Stream<double[]> points = polygons.stream()
                .flatMap(polygon -> polygon.vertices.stream())
                .map(CSGInterop::getPosition);
        center = new double[3];
        calc(points);
    }

    public PolygonValidator(List<double[]> points) {
        center = new double[3];
        calc(points.stream());
    }

    public static PolygonValidator fromVector3ds(List<Vector3d> points) {
        return new PolygonValidator(points.stream().map(point -> point.get()).collect(Collectors.toList()));
    }

    /**
     * Example: x from 0 to 4, y from 0 to 2 and z from 0 to 1 give center (2, 1, 0.5), largest
     * width 4 and scale 0.5.
     */
    private void calc(Stream<double[]> verts) {
        Extrema3D.Double extrema = new Extrema3D.Double();
        verts.forEach(extrema::checkAgainst);

        center[0] = extrema.getCenterX();
        center[1] = extrema.getCenterY();
        center[2] = extrema.getCenterZ();

        double widthX = extrema.getWidthX();
        double widthY = extrema.getWidthY();
        double widthZ = extrema.getWidthZ();
        double maxWidth = Math.max(widthX, Math.max(widthY, widthZ));

        // if scale is infinite, something went wrong
        scale = 2.0 / maxWidth;
        normalizingTransform = new Transform().scale(scale).translate(-center[0],-center[1],-center[2]);
        if(Double.isInfinite(scale)) {
            System.out.println("deleteme infinite scale");
        }
        // Uses the reciprocal scale and the positive center; when scale is infinite the reciprocal
        // is 0.
        unNormalizingTransform = new Transform().translate(center[0],center[1],center[2]).scale(1/scale);
    }
    
    public static PolygonValidator fromVector3ds(Stream<Vector3d> points) {
        return new PolygonValidator(points.map(Vector3d::get).collect(Collectors.toList()));
    }

    /**
     * Returns the scale factor set by calc.
     */
    public double getD() {
        return scale;
    }

    /**
     * Returns the stored array itself; writing to it changes later double[] and Vector3d mappings
     * but not the Transforms, which were built from the values calc computed.
     */
    public double[] getCenter() {
        return center;
    }
    
    public Transform getNormalizingTransform() {
        return normalizingTransform;
    }
    
    public Transform getUnNormalizingTransform() {
        return unNormalizingTransform;
    }

    /**
     * Looks for points on the poly that cause zero length vectors on the poly
     * and removes them.
     */
    public void cleansePoints(List<double[]> points) {
        // Points are collected here and removed in one call at the end, so the indices stay valid
        // while scanning.
        List<double[]> pointsToRemove = new ArrayList<>();

        // Index of the first point of the current run of edges that share one direction.
        int lastDirIdx = 0;

        // Needs at least two points; the direction of the first edge seeds the run.
        double[] lastDir = VecMath.normalize(VecMath.subtract(points.get(lastDirIdx), points.get(1)));

        // Example: A(0,0,0), B(1,0,0), C(2,0,0), D(2,1,0). Edges A-B and B-C share direction
        // (-1,0,0). At i = 3 the edge C-D turns, and the run spans 3 > 2 indices, so subList(1, 2)
        // removes the collinear point B and the run restarts at C.
        for (int i = 1; i < points.size(); i++) {
            double[] dir = VecMath.normalize(VecMath.subtract(points.get(i - 1), points.get(i)));

            // Coincident consecutive points give a zero direction, and the later point is dropped.
            if (VecMath.isZeroVector(dir, Constants.eps)) {
                pointsToRemove.add(points.get(i));
            }

            if (!VecMath.eq(lastDir, dir, Constants.eps)) {
                if (i - lastDirIdx > 2) {
                    // Removes the interior of the finished run, keeping its first point and the
                    // point where the direction changed.
                    pointsToRemove.addAll(points.subList(lastDirIdx + 1, i - 1));
                }
                
                lastDirIdx = i - 1;
                lastDir = VecMath.normalize(VecMath.subtract(points.get(i - 1), points.get(i)));
            }

        }

        // Checks the last run again, comparing against the edge between points lastDirIdx and 1.
        // In the example above lastDirIdx is 2, so subList(3, 3) removes nothing.
        double[] dir = VecMath.normalize(VecMath.subtract(points.get(lastDirIdx), points.get(1)));
        if (!VecMath.eq(lastDir, dir, Constants.eps)) {
            if (points.size() + 1 - lastDirIdx > 2) {
                pointsToRemove.addAll(points.subList(lastDirIdx + 1, points.size() - 1));
            }
        }
        
        // removeAll matches double[] by identity, so only the exact arrays recorded above are
        // removed, even when another point holds equal values.
        points.removeAll(pointsToRemove);

        // Drops a last point that repeats the first, so the list does not close on itself.
        if (VecMath.eq(points.get(points.size() - 1), points.get(0), Constants.eps)) {
            points.remove(points.size() - 1);
        }

    }

    /**
     * Above 200 elements the work runs on a parallel stream, so callers must not rely on the order
     * in which elements are processed.
     */
    private <T> Stream<T> collectionStream(Collection<T> collection) {
        if (collection.size() > 200) {
            return collection.parallelStream();
        }
        else {
            return collection.stream();
        }

    }

    public void normalize(List<double[]> points) {
        collectionStream(points).forEach(this::normalize);
    }

    public List<Vector3d> normalizeVector3ds(List<Vector3d> points) {
        return collectionStream(points).map(this::normalize).collect(Collectors.toList());
    }
    
    /**
     * Example with center (2, 1, 0.5) and scale 0.5: point (4, 2, 1) becomes (1, 0.5, 0.25), on
     * the edge of the normalized box.
     */
    public void normalize(double[] point) {
        point[0] = scale * (point[0]-center[0]);
        point[1] = scale * (point[1]-center[1]);
        point[2] = scale * (point[2]-center[2]);
    }
    
    public void normalize(Collection<Polygon> polygons) {
        collectionStream(polygons).forEach(this::normalize);
    }
    
    /**
     * Same arithmetic as the double[] overload, returned as a vector.
     */
    public Vector3d normalize(Vector3d vec) {
        return vec.minus(center[0], center[1], center[2]).times(scale);
    }
    
    /**
     * Goes through normalizingTransform rather than the scale and center fields.
     */
    public void normalize(Polygon polygon) {
        polygon.transform(normalizingTransform);
    }
    
    public void normalize(Vertex vertex) {
        // Transforms the vertex position in place.
        vertex.transform(normalizingTransform);
    }
    
    public void unNormalize(List<Polygon> polygons) {
        collectionStream(polygons).forEach(this::unNormalize);
    }
    
    public void unNormalize(Polygon polygon) {
        polygon.transform(unNormalizingTransform);
    }
    
    public List<Vector3d> normalizeVector3ds(Stream<Vector3d> points) {
        return points.map(this::normalize).collect(Collectors.toList());
    }
    

    public void unNormalize(Vertex vertex) {
        vertex.transform(unNormalizingTransform);
    }

    /**
     * A null list yields an empty list; otherwise each array is changed in place and the same
     * arrays are returned in a new list.
     */
    public List<double[]> unNormalizeList(List<double[]> array) {
        if (null == array) {
            return new ArrayList<>();
        }

        return collectionStream(array).map(this::unNormalize).collect(Collectors.toList());
    }

    /**
     * Reverses normalize(double[]): with scale 0.5 and center x 2, x = 1 becomes 1 / 0.5 + 2 = 4.
     */
    public double[] unNormalize(double[] array) {

        array[0] = (array[0] / scale) + center[0];
        array[1] = (array[1] / scale) + center[1];
        array[2] = (array[2] / scale) + center[2];

        return array;
    }

    public void unNormalize(CSG csg) {
        unNormalize(csg.getPolygons());
    }

    public void normalize(CSG csg) {
        normalize(csg.getPolygons());
    }

    /**
     * Works on copies trimmed to three components, so the caller's arrays stay untouched and any
     * extra components are dropped; the returned polygon stays in the normalized frame.
     */
    public Polygon normalizedPolygon(List<double[]> verts) {
        
        verts = verts.stream().map(vert -> Arrays.copyOf(vert, 3)).collect(Collectors.toList());
        
        normalize(verts);
        
        cleansePoints(verts);

        return Polygon.fromPoints(CSGInterop.convertVertsToVectors(verts));
    }

}
