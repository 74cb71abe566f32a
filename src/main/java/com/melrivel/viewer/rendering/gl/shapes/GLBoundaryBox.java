/*
 * Wraps a box, given as a list of corner points, as a boundary shape used for frustum culling,
 * picking and point rendering. The constructor keeps the corners and folds their first three
 * coordinates into a Bounds3D. The six face centers are built lazily from those bounds, and the
 * important-point list is built lazily from the corners plus the face centers. applyTransforms
 * moves the corners in place, rebuilds the bounds and empties both caches, so later reads
 * recompute them. Closest-point queries scan only the face centers.
 */
package com.melrivel.viewer.rendering.gl.shapes;

import com.melrivel.space.GLMath;
import com.melrivel.space.Transform3D;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.viewer.rendering.camera.Frustum;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLRenderFactory;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class GLBoundaryBox implements GLBoundaryShape
{
    /**
     * Axis-aligned extent of the corners; applyTransforms replaces it outright, and it is the
     * source of the face centers and of refilled corners.
     */
    private Bounds3D bounds;
    /**
     * Lazily filled caches where empty means not yet computed; applyTransforms clears both.
     */
    private final List<double[]> planeCenters;
    private final List<double[]> importantPoints;
    private final List<double[]> corners;

    public GLBoundaryBox(List<double[]> boxCorners)
    {
        bounds = new Bounds3D();
        for(double[] corner : boxCorners)
        {
            // Only the first three coordinates feed the bounds, so each corner needs at least
            // three entries; a fresh array is passed rather than the caller's.
            bounds.processACorner(new double[]{corner[0], corner[1], corner[2]});
        }

        planeCenters = new ArrayList<>();
        importantPoints = new ArrayList<>();
        // The caller's list and its arrays are kept, not copied, so applyTransforms writes into
        // them.
        corners = boxCorners;
    }

    /**
     * Corners are copied value by value, so the copy keeps the original shape and shares no
     * arrays with the original.
     */
    public GLBoundaryBox(GLBoundaryBox other)
    {
        List<double[]> cornersCopy = new ArrayList<>();
        other.corners.forEach(corner -> cornersCopy.add(Arrays.copyOf(corner, corner.length)));

        bounds = new Bounds3D();
        for(double[] corner : cornersCopy)
        {
            bounds.processACorner(new double[]{corner[0], corner[1], corner[2]});
        }

        // The caches start empty rather than being copied, and are rebuilt on first use from the
        // new bounds.
        planeCenters = new ArrayList<>();
        importantPoints = new ArrayList<>();
        corners = cornersCopy;
    }

    @Override
    public GLBoundaryBox copy()
    {
        return new GLBoundaryBox(this);
    }

    @Override
    public boolean outOfFrustum(Frustum frustum, boolean checkSelection)
    {
        // Returns true only for an OUTSIDE result, so a box that straddles the frustum counts as
        // inside; getCorners refills the corners from the bounds when the list is empty.
        return (frustum.boxInFrustum(getCorners(), checkSelection) == Frustum.FRUSTUM_RESULT.OUTSIDE);
    }

    @Override
    public boolean intersects(GLBoundaryShape shape)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double[] getClosestPointInGLTo(double[] point)
    {
        // Linear scan starting from the first face center; a candidate replaces the best only when
        // strictly nearer, so ties keep the earlier one in top, bottom, right, left, front, back
        // order. Example: for a box spanning x 0..2, y 0..4, z 0..6 and the point (1,2,10), top
        // (1,2,6) is 4 away and beats bottom (1,2,0) at 10.
        double[] closestPoint = getPlaneCenters().get(0);

        double[] corner;
        double disClosest;
        double disCorner;
        for(Iterator<double[]> itGLBoundaryPt = getPlaneCenters().iterator(); itGLBoundaryPt.hasNext();)
        {
            corner = itGLBoundaryPt.next();

            disClosest = VecMath.magnitude(VecMath.subtract(closestPoint, point));
            disCorner = VecMath.magnitude(VecMath.subtract(corner, point));

            if(disClosest > disCorner)
            {
                closestPoint = corner;
            }
        }

        return closestPoint;
    }

    @Override
    public double[] getClosestPointInScreenTo(GLInstance gLInstance, int[] point)
    {
        // Each face center and the current best are projected to the screen, and only the x and y
        // of their difference from point give the distance; the GL-space face center is returned,
        // not its screen position.
        double[] closestPoint = this.getPlaneCenters().get(0);

        int[] screenCorner;
        double disClosest;

        int[] tempLine;
        double disCorner;
        for(Iterator<double[]> itGLBoundaryPt = this.getPlaneCenters().iterator(); itGLBoundaryPt.hasNext();)
        {
            double[] corner = itGLBoundaryPt.next();
            screenCorner = GLMath.calcGLToScreen(gLInstance, corner);

            tempLine = VecMath.subtract(GLMath.calcGLToScreen(gLInstance, closestPoint), point);
            disClosest = VecMath.magnitude(new double[]{tempLine[0], tempLine[1]});

            tempLine = VecMath.subtract(screenCorner, point);
            disCorner = VecMath.magnitude(new double[]{tempLine[0], tempLine[1]});

            if(disClosest > disCorner)
            {
                closestPoint = corner;
            }
        }

        return closestPoint;
    }

    @Override
    public List<double[]> getImportantPoints()
    {
        // Built once as the corners followed by the six face centers, and reused until
        // applyTransforms clears it.
        if(importantPoints.isEmpty())
        {
            importantPoints.addAll(getCorners());
            importantPoints.addAll(getPlaneCenters());
        }
        return importantPoints;
    }

    public List<double[]> getCorners()
    {
        // Refilled from bounds only when empty.
        if(corners.isEmpty()) corners.addAll(bounds.getBoxCorners());
        return corners;
    }

    public List<double[]> getPlaneCenters()
    {
        if(planeCenters.isEmpty())
        {
            // Face centers of the bounds: top and bottom use z max and min, right and left use x
            // max and min, front uses y min and back uses y max. With x 0..2, y 0..4, z 0..6, top
            // is (1,2,6) and right is (2,2,3).
            double[] topPoint =   new double[]{bounds.getXCenter(), bounds.getYCenter(), bounds.getzMax()};
            double[] bottomPoint =new double[]{bounds.getXCenter(), bounds.getYCenter(), bounds.getzMin()};
            double[] rightPoint = new double[]{bounds.getxMax(), bounds.getYCenter(), bounds.getZCenter()};
            double[] leftPoint =  new double[]{bounds.getxMin(), bounds.getYCenter(), bounds.getZCenter()};
            double[] frontPoint = new double[]{bounds.getXCenter(), bounds.getyMin(), bounds.getZCenter()};
            double[] backPoint =  new double[]{bounds.getXCenter(), bounds.getyMax(), bounds.getZCenter()};

            planeCenters.add(topPoint);
            planeCenters.add(bottomPoint);
            planeCenters.add(rightPoint);
            planeCenters.add(leftPoint);
            planeCenters.add(frontPoint);
            planeCenters.add(backPoint);
        }

        return planeCenters;
    }

    @Override
    public void applyTransforms(List<Transform3D> transformBetween)
    {
        double[] cornerTemp = new double[3];
        // Walks the list from last to first, so the last transform reaches the corners first; each
        // result is written back into the existing corner arrays.
        for(int idx = transformBetween.size(); idx-- > 0;)
        {
            for(double[] corner : getCorners())
            {
                cornerTemp = transformBetween.get(idx).applyToVector(corner);
                corner[0] = cornerTemp[0];
                corner[1] = cornerTemp[1];
                corner[2] = cornerTemp[2];
            }
        }

        // The bounds are recomputed from the moved corners and the caches emptied, so the face
        // centers and important points follow the new position.
        bounds = Bounds3D.get3DBounds(corners);

        importantPoints.clear();
        planeCenters.clear();
    }

    @Override
    public void render(GLInstance gLInstance)
    {
        // Reads the field directly, so the corners are not refilled from the bounds here.
        for(double[] corner : corners)
        {
            GLRenderFactory.renderPoint(gLInstance, Color.yellow, corner);
        }
    }
}
