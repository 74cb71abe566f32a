package com.melrivel.viewer.rendering.gl;

import Jama.Matrix;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;
import com.melrivel.space.Plane2D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.bounds.Bounds2D;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.camera.CameraProperties;
import com.melrivel.viewer.rendering.camera.Frustum;
import com.melrivel.viewer.rendering.camera.ViewPort;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Orthographic projection state that frames the projected model bounds on the canvas.
 */
public class GLOrthographicState extends GLProjectionState {
    public GLOrthographicState(CameraProperties properties) {
        super(properties);
    }

    @Override
    public Matrix getProjectionMatrix() {
        Frustum frustum = properties.getFrustum();
        ViewPort viewPort = properties.getViewPort();

        //compute values for projection matrix
        double n = frustum.getNear();
        double f = frustum.getFar();
        double d = f - n;
        double m22 = (1D / (n * frustum.getTang()));
        double m11 = m22 / viewPort.getAspectRatio();
        double m33 = -2D / d; //-'ve z is correct (also used in java F)
        double m34 = -(f + n) / d;

        //construct projection matrix
        double one[] = {m11, 0, 0, 0};
        double two[] = {0, m22, 0, 0};
        double three[] = {0, 0, m33, m34};
        double four[] = {0, 0, -1, 0};

        return new Matrix(new double[][]{one, two, three, four});
    }

    /**
     * Single-precision counterpart of getProjectionMatrix; keep the two in step.
     */
    @Override
    public float[][] getProjectionMatrixF() {
        Frustum frustum = properties.getFrustum();
        ViewPort viewPort = properties.getViewPort();

        //compute values for projection matrix
        float n = (float) frustum.getNear();
        float f = (float) frustum.getFar();
        float d = f - n;
        float m22 = (1F / (n * (float)frustum.getTang()));
        float m11 = m22 / viewPort.getAspectRatioF();
        float m33 = -2F / d; //-'ve z is correct (also used in java F)
        float m34 = -(f + n) / d;

        //construct projection matrix
        float one[] = {m11, 0F , 0F, 0F};
        float two[] = {0F, m22, 0F, 0F};
        float three[] = {0F, 0F, m33, m34};
        float four[] = {0F, 0F, -1F, 0F};

        return new float[][]{one, two, three, four};
    }

    /**
     * Sizes the ortho box to hold the padded model bounds projected onto the view plane, scaled by
     * zoom, and keeps the canvas aspect ratio so the image does not stretch.
     */
    @Override
    public void setFrustum(GL2 gl, GLU glu) {
        Frustum frustum = properties.getFrustum();
        ViewPort viewPort = properties.getViewPort();

        //the tangent slope is not set by the top or bottom numbers or the ratio
        //they are set by back-calculating
        double canvasRatio = viewPort.getAspectRatio();
        //calculate the bounds corners and width as viewed from this view.
        Plane2D plane = properties.makePlane();
        Bounds2D projBounds = Bounds2D.getProjectedBoundsAboutCentroid(bounds, plane);
        double xOffset = projBounds.getXCenter();
        double yOffset = projBounds.getYCenter();
        double[] projWidthVec = projBounds.getWidthVector();
        double padding = properties.getFrustum().getFrustumPadding();
        double xWidth = Math.abs(projWidthVec[0]) + padding;
        double yWidth = Math.abs(projWidthVec[1]) + padding;
        // Example: a 200 by 100 model has a ratio of 2. On a canvas with a ratio of 1.5 it is
        // wider than the canvas, so its width sets the box.
        double modelRatio = xWidth / yWidth;

        //calculate zoom factor
        double currentLookDis = properties.getCurrentViewPoint().getLookDis();
        double originalLookDis = properties.getDefaultViewPoint().getLookDis();
        // The zoom factor compares the current look distance with the default. Moving the view
        // point closer gives a value below 1, which shrinks the box and enlarges the image.
        double zoomFactor = currentLookDis / originalLookDis;

        //now compute the top and bottom clip plane
        double left, right, top, bottom;
        double x, y;
        // The eps tolerance keeps nearly equal ratios on the height branch.
        if (ScalarMath.greaterThan(modelRatio, canvasRatio, Constants.eps)) { //bound with model is wider, so constrain by its width
            //adjust frustum's x based on the zoom factor
            x = (zoomFactor * xWidth) / 2D;
            //adjust frustum's y based to canvas's ratio
            y = x / canvasRatio;
        } else { //constrain by model's height
            //adjust frustums y based on zoom factor
            y = (zoomFactor * yWidth) / 2D;
            //adjust frustum's x to match canvas ratio
            x = y * canvasRatio;
        }
        //adjust frustum's x and y values to get center point from projected boundsP
        left = -x + xOffset;
        right = x + xOffset;
        bottom = -y + yOffset;
        top = y + yOffset;

        //Set the near and far clipping planes' distances
        double near = frustum.getNear();
        double far = frustum.getFar();

        gl.glOrtho(left, right, bottom, top, near, far);

    }

    /**
     * Cache key mixing the camera properties with the projection type, so that orthographic and
     * perspective images of the same view never share an entry.
     */
    @Override
    public Integer createImageCacheHashCode() {
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        hashCodeBuilder.append(properties.createImageCacheHashCode());
        hashCodeBuilder.append("GLOrthographicState".hashCode());
        return hashCodeBuilder.toHashCode();
    }


}
