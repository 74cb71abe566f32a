/*
 * Defines the shared contract for boundary shapes: culling against a frustum, reporting key points
 * and nearest points in GL or screen space, moving by a chain of transforms, copying and drawing.
 */
package com.melrivel.viewer.rendering.gl.shapes;

import com.melrivel.space.Transform3D;
import com.melrivel.viewer.rendering.camera.Frustum;
import com.melrivel.viewer.rendering.gl.GLInstance;

import java.util.List;

public interface GLBoundaryShape
{

    public boolean outOfFrustum(Frustum frustum, boolean checkSelection);
    public boolean intersects(GLBoundaryShape shape);
    public List<double[]> getImportantPoints();
    public double[] getClosestPointInGLTo(double[] point);
    public double[] getClosestPointInScreenTo(GLInstance gLInstance, int[] point);
    public void applyTransforms(List<Transform3D> transformBetween);
    public GLBoundaryShape copy();

    public void render(GLInstance gLInstance);
}
