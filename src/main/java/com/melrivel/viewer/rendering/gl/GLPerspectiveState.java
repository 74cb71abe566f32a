package com.melrivel.viewer.rendering.gl;

import Jama.Matrix;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;
import com.melrivel.viewer.rendering.camera.CameraProperties;
import com.melrivel.viewer.rendering.camera.Frustum;
import com.melrivel.viewer.rendering.camera.ViewPort;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Perspective projection state built from the field of view. Unlike the orthographic state, it
 * ignores the model bounds.
 */
public class GLPerspectiveState extends GLProjectionState {
    public GLPerspectiveState(CameraProperties properties) {
        super(properties);
    }

    @Override
    public Matrix getProjectionMatrix() {
        Frustum frustum = properties.getFrustum();
        ViewPort viewPort = properties.getViewPort();

        //compute values for projection matrix
        double n = frustum.getNear();
        double f = frustum.getFar();
        // Standard perspective terms: depth maps to the range -1 to 1 and the w row carries -z.
        // The result is undefined when far equals near or the tangent is zero.
        double d = f - n;
        double m22 = (1D / frustum.getTang());
        double m11 = m22 / viewPort.getAspectRatio();
        double m33 = -(f + n) / d;
        double m34 = -(2D * f * n) / d;

        //construct projection matrix
        double one[] = {m11, 0, 0, 0};
        double two[] = {0, m22, 0, 0};
        double three[] = {0, 0, m33, m34};
        double four[] = {0, 0, -1, 0};

        return new Matrix(new double[][]{one, two, three, four});
    }

    /**
     * Float version. Dividing by n - f gives the same terms as the double version, whose
     * numerators are negated and divided by f - n.
     */
    @Override
    public float[][] getProjectionMatrixF() {
        Frustum frustum = properties.getFrustum();
        ViewPort viewPort = properties.getViewPort();

        //compute values for projection matrix
        float n = (float)frustum.getNear();
        float f = (float)frustum.getFar();
        float dis = n - f;
        float m22 = 1F / (float)frustum.getTang();
        float m11 = m22 / viewPort.getAspectRatioF();
        // Example: with n = 1 and f = 3, m33 = 4 / -2 = -2 and m34 = 6 / -2 = -3.
        float m33 = (f + n) / dis;
        float m34 = (2F * f * n) / dis;

        //construct projection matrix
        float one[] = {m11, 0F, 0F, 0F};
        float two[] = {0F, m22, 0F, 0F};
        float three[] = {0F, 0F, m33, m34};
        float four[] = {0F, 0F, -1F, 0F};

        return new float[][]{one, two, three, four};
    }

    /**
     * The field of view and the canvas aspect ratio alone fix the view, so zoom and the model
     * bounds have no effect here.
     */
    @Override //currently model bounds is not used for the calculation.
    public void setFrustum(GL2 gl, GLU glu) {
        Frustum frustum = properties.getFrustum();
        ViewPort viewPort = properties.getViewPort();

        //the tangent slope is defined by the aspect ratio of the canvas
        double aspectRatio = viewPort.getAspectRatio();

        //this needs further work to be adjusted for zooming and move
        //in/out and probably centroid displacement.  but this is the
        //method that is hardware accelerated.
        // also work on because perspective is(kind of) mapped to the near plane and not the centroid? or is it.
        double near = frustum.getNear();
        double far = frustum.getFar();
        double fovy = frustum.getFovY();
        glu.gluPerspective(fovy, aspectRatio, near, far);
    }

    /**
     * Cache key tagged with the perspective type, so it stays distinct from the orthographic key
     * for the same camera properties.
     */
    @Override
    public Integer createImageCacheHashCode() {
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        hashCodeBuilder.append(properties.createImageCacheHashCode());
        hashCodeBuilder.append("GLPerspectiveState".hashCode());
        return hashCodeBuilder.toHashCode();
    }
}
