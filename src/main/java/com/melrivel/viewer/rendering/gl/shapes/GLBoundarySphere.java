/*
 * Represents a boundary as a center point and a radius, and passes both to the frustum's sphere
 * test. Every point query answers with the center, whatever point is given, and transforms move
 * only the center.
 */
package com.melrivel.viewer.rendering.gl.shapes;

import com.melrivel.space.Transform3D;
import com.melrivel.viewer.rendering.camera.Frustum;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLRenderFactory;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GLBoundarySphere implements GLBoundaryShape
{
    
    private double radius;
    private double[] center;

    public GLBoundarySphere(double radius, double[] center)
    {
        // The given array is kept, not copied; only the copy constructor gives an instance its own
        // center array.
        this.center = center;
        this.radius = radius;
    }

    public GLBoundarySphere(GLBoundarySphere other)
    {
        this.center = Arrays.copyOf(other.center, other.center.length);
        this.radius = other.radius;
    }

    @Override
    public GLBoundarySphere copy()
    {
        return new GLBoundarySphere(this);
    }

    @Override
    public boolean outOfFrustum(Frustum frustum, boolean checkSelection)
    {
        return (frustum.sphereInFrustum(radius, center, checkSelection) == Frustum.FRUSTUM_RESULT.OUTSIDE);
    }

    @Override
    public boolean intersects(GLBoundaryShape shape)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<double[]> getImportantPoints()
    {
        // A new one-element list is built on each call, and it holds the live center array.
        final ArrayList<double[]> centerList = new ArrayList<>();
        centerList.add(center);
        return centerList;
    }

    @Override
    public double[] getClosestPointInGLTo(double[] point)
    {
        return center;
    }

    @Override
    public double[] getClosestPointInScreenTo(GLInstance gLInstance, int[] point)
    {
        return center;
    }

    @Override
    public void applyTransforms(List<Transform3D> transformBetween)
    {
        // Transforms run from last to first, each replacing center with the returned vector; the
        // radius is left unchanged, so scaling transforms do not resize the sphere.
        for(int idx = transformBetween.size(); idx-- > 0;)
        {
            center = transformBetween.get(idx).applyToVector(center);
        }
    }

    @Override
    public void render(GLInstance gLInstance)
    {
        GLRenderFactory.renderPoint(gLInstance, Color.yellow, center);
    }
}
