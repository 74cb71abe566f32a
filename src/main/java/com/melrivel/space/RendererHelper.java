/*
 * Converts points between object space and window coordinates for a JOGL fixed-function renderer,
 * and builds view and projection matrices from camera settings. Matrices come either from live GL
 * state through glGet calls or from an IThingRenderer or Camera. project and unProject do the
 * projection math on explicit buffers, and the renderer-based toWindowCoords and fromWindowCoords
 * build on them, with calcScreenToGL, calcGLToScreen and pushGlToScreen above those. Several
 * methods re-express a point relative to a Thing3D through an assembly's coordinate transformer.
 * pushGlToScreen and pushTo push a matrix that the caller must pop afterwards.
 */
package com.melrivel.space;

import Jama.Matrix;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.fixedfunc.GLMatrixFunc;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.math.FloatUtil;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.utils.ArrayHelpers;
import com.melrivel.viewer.IThingRenderer;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.Frustum;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.camera.ViewPort;
import com.melrivel.viewer.rendering.gl.GLInstance;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Has only static methods and no fields, so calls share no state beyond the GL context or renderer
 * passed in.
 */
public class RendererHelper {

	/**
	 * OpenGL returns the 16 values column by column, so each row of this Jama matrix holds one GL
	 * column, giving the transpose of the matrix in its usual mathematical layout.
	 */
	public static Matrix getModelViewMatrix(GL2 gl) {
		FloatBuffer modelViewBuffer = Buffers.newDirectFloatBuffer(16);
		gl.glGetFloatv(GLMatrixFunc.GL_MODELVIEW_MATRIX, modelViewBuffer);
		float[] m = new float[modelViewBuffer.remaining()];
		modelViewBuffer.get(m);
		return Matrix.constructWithCopy(new double[][]{
			{m[0], m[1], m[2], m[3]},
			{m[4], m[5], m[6], m[7]},
			{m[8], m[9], m[10], m[11]},
			{m[12], m[13], m[14], m[15]}});
    }

    /**
     * Same row layout as getModelViewMatrix, returned as a plain float array instead of a Jama
     * matrix.
     */
    public static float[][] getModelViewMatrixF(GL2 gl) {
        FloatBuffer modelViewBuffer = Buffers.newDirectFloatBuffer(16);
        gl.glGetFloatv(GLMatrixFunc.GL_MODELVIEW_MATRIX, modelViewBuffer);
        float[] m = new float[modelViewBuffer.remaining()];
        modelViewBuffer.get(m);
        return new float[][]{
                {m[0], m[1], m[2], m[3]},
                {m[4], m[5], m[6], m[7]},
                {m[8], m[9], m[10], m[11]},
                {m[12], m[13], m[14], m[15]}};
    }

	/**
	 * Same layout as the model-view reader: each row holds one column of the GL projection matrix.
	 */
	public static Matrix getProjectionMatrix(GL2 gl) {
		FloatBuffer projBuffer = Buffers.newDirectFloatBuffer(16);
        gl.glGetFloatv(GLMatrixFunc.GL_PROJECTION_MATRIX, projBuffer);
		float[] p = new float[projBuffer.remaining()];
		projBuffer.get(p);
		return Matrix.constructWithCopy(new double[][]{
			{p[0], p[1], p[2], p[3]},
			{p[4], p[5], p[6], p[7]},
			{p[8], p[9], p[10], p[11]},
			{p[12], p[13], p[14], p[15]}});
    }

    public static float[][] getProjectionMatrixF(GL2 gl) {
        FloatBuffer projBuffer = Buffers.newDirectFloatBuffer(16);
        gl.glGetFloatv(GLMatrixFunc.GL_PROJECTION_MATRIX, projBuffer);
        float[] p = new float[projBuffer.remaining()];
        projBuffer.get(p);
        return new float[][]{
                {p[0], p[1], p[2], p[3]},
                {p[4], p[5], p[6], p[7]},
                {p[8], p[9], p[10], p[11]},
                {p[12], p[13], p[14], p[15]}};
    }


    /**
     * Returns a single row holding the GL viewport as x, y, width and height.
     */
    public static float[][] getViewPortMatrixF(GL2 gl) {
        IntBuffer viewport = IntBuffer.allocate(4);
        gl.glGetIntegerv(GL.GL_VIEWPORT, viewport);
        float[] p = new float[viewport.remaining()];
        for (int i = 0; i < p.length; i++) {
            // Absolute reads index from the buffer's current position without moving it.
            p[i] = viewport.get(viewport.position() + i);
        }
        return new float[][]{
                {p[0], p[1], p[2], p[3]}};
    }



    /**
     * Projects with gluProject and whatever model-view, projection and viewport the GL context
     * holds at the time of the call.
     */
    public static float[] toWindowCoords(double[] v, GL2 gl, Thing3D localObject) {
        Optional<Assembly> assembly = localObject.getParentAssembly();
        // With a parent assembly, the point is first re-expressed relative to that assembly;
        // without one it is used as given.
        if (assembly.isPresent()) {
            v = localObject.getCoordinateTransformerD().getLocationRelativeTo(v, assembly.get(), Connectable.CONNECTION_TYPE.AS_IS, true);
        }
        GLU glu = new GLU();
        FloatBuffer modelView = Buffers.newDirectFloatBuffer(16);
        gl.glGetFloatv(GLMatrixFunc.GL_MODELVIEW_MATRIX, modelView);
        FloatBuffer proj = Buffers.newDirectFloatBuffer(16);
        gl.glGetFloatv(GLMatrixFunc.GL_PROJECTION_MATRIX, proj);
        IntBuffer viewPort = Buffers.newDirectIntBuffer(4);
        gl.glGetIntegerv(GL.GL_VIEWPORT, viewPort);
        FloatBuffer winBuffer = Buffers.newDirectFloatBuffer(3);
        // The boolean from gluProject is not checked, so a failed projection still returns the
        // three values the buffer holds.
        glu.gluProject((float) v[0], (float) v[1], (float) v[2], modelView, proj, viewPort, winBuffer);
        float[] winCoords = new float[winBuffer.remaining()];
        winBuffer.get(winCoords);
        return winCoords;
    }

    /**
     * If project fails, nothing is written, and the fresh direct buffer, which starts zero-filled,
     * yields {0, 0, 0}.
     */
    public static double[] toWindowCoords(double[] v, IThingRenderer renderer) {
        FloatBuffer winBuffer = Buffers.newDirectFloatBuffer(3);
        project((float) v[0], (float) v[1], (float) v[2], FloatBuffer.wrap(ArrayHelpers.asFloatArray(renderer.getModelViewMat())), FloatBuffer.wrap(ArrayHelpers.asFloatArray(renderer.getProjectionMat())), IntBuffer.wrap(renderer.getViewPort()), winBuffer);
        float[] temp = new float[winBuffer.remaining()];
        winBuffer.get(temp);
        return new double[]{temp[0], temp[1], temp[2]};
    }

    /**
     * Writes window x, y and depth at absolute indices from winBuffer's position and leaves that
     * position where it was, which is why callers can read three values with remaining()
     * afterwards.
     */
    public static boolean project(float x, float y, float z, FloatBuffer modelView, FloatBuffer proj, IntBuffer viewPort, FloatBuffer winBuffer) {
        float[] clip = new float[16];
        float[] eye = new float[16];
        int viewPortPos = viewPort.position();
        int winPos = winBuffer.position();

        clip[0] = x;
        clip[1] = y;
        clip[2] = z;
        clip[3] = 1.0f;

        // Object point with w = 1 goes through model-view to eye space, then through projection
        // back into clip.
        FloatUtil.multMatrixVec(modelView, clip, eye);
        FloatUtil.multMatrixVec(proj, eye, clip);
        // A zero w means the point cannot be divided into normalized coordinates; false is
        // returned and winBuffer is untouched.
        if (clip[3] == 0.f) return false;
        // Folds the perspective divide and the halving into one factor, so each coordinate maps
        // from -1..1 to 0..1.
        clip[3] = 1.0f / clip[3] * 0.5f;
        clip[0] = clip[0] * clip[3] + 0.5f;
        clip[1] = clip[1] * clip[3] + 0.5f;
        clip[2] = clip[2] * clip[3] + 0.5f;

        int n = 0;
        // Scales by viewport width or height and adds its origin; with viewport {0, 0, 800, 600},
        // a normalized x of 0 becomes 0.5 and then 400.
        winBuffer.put(n + winPos, clip[0] * viewPort.get(2 + viewPortPos) + viewPort.get(0 + viewPortPos));
        winBuffer.put(1 + n + winPos, clip[1] * viewPort.get(3 + viewPortPos) + viewPort.get(1 + viewPortPos));
        // Depth is stored in the 0..1 range without viewport scaling.
        winBuffer.put(2 + n + winPos, clip[2]);
        return true;
    }

    /**
     * Converts each point in order, so the output list matches the input in length and order; an
     * empty list gives an empty list.
     */
    public static List<double[]> toWindowCoords(List<double[]> coords, IThingRenderer renderer) {
        List<double[]> windowCoords = new ArrayList<>();
        coords.stream().forEach(coord -> windowCoords.add(toWindowCoords(coord, renderer)));

        return windowCoords;
    }

    /**
     * If unProject fails, the zero-filled buffer yields {0, 0, 0}.
     */
    public static double[] fromWindowCoords(double[] windowPosition, IThingRenderer renderer) {
        FloatBuffer modelView = FloatBuffer.wrap(ArrayHelpers.asFloatArray(renderer.getModelViewMat()));
        FloatBuffer proj = FloatBuffer.wrap(ArrayHelpers.asFloatArray(renderer.getProjectionMat()));
        IntBuffer viewPort = IntBuffer.wrap(renderer.getViewPort());
        FloatBuffer winBuffer = Buffers.newDirectFloatBuffer(3);

        unProject((float) windowPosition[0], (float) windowPosition[1], (float) windowPosition[2], modelView, proj, viewPort, winBuffer);
        float[] temp = new float[winBuffer.remaining()];
        winBuffer.get(temp);
        return new double[]{temp[0], temp[1], temp[2]};
    }

    /**
     * Writes the object-space point at winBuffer's position without moving it, and returns false
     * when the combined matrix is singular or w comes out zero.
     */
    public static boolean unProject(float x, float y, float z, FloatBuffer modelView, FloatBuffer proj, IntBuffer viewPort, FloatBuffer winBuffer) {

        float[] mat4Tmp2 = new float[16];
        float[] mat4Tmp1 = new float[16];
        int viewPortPos = viewPort.position();
        int winPos      = winBuffer.position();

        // The combined projection times model-view matrix is inverted in place.
        FloatUtil.multMatrix(proj, modelView, mat4Tmp1);
        if(null==FloatUtil.invertMatrix(mat4Tmp1, mat4Tmp1)) return false;

        mat4Tmp2[0] = x;
        mat4Tmp2[1] = y;
        mat4Tmp2[2] = z;
        mat4Tmp2[3] = 1.0f;

        // Turns window x and y into 0..1 fractions of the viewport; a zero width or height gives
        // infinite or NaN values rather than an exception.
        mat4Tmp2[0] = ( mat4Tmp2[0] - viewPort.get(0+viewPortPos)) / viewPort.get(2+viewPortPos);
        mat4Tmp2[1] = ( mat4Tmp2[1] - viewPort.get(1+viewPortPos)) / viewPort.get(3+viewPortPos);

        // Maps the fractions and the 0..1 depth to -1..1; with viewport {0, 0, 800, 600}, x = 400
        // gives 0.5 and then 0.
        mat4Tmp2[0] = mat4Tmp2[0] * 2f - 1f;
        mat4Tmp2[1] = mat4Tmp2[1] * 2f - 1f;
        mat4Tmp2[2] = mat4Tmp2[2] * 2f - 1f;

        // Input sits in slots 0 to 3 and the product goes to slots 4 to 7, so one array holds both
        // without overlap.
        FloatUtil.multMatrixVec(mat4Tmp1, 0, mat4Tmp2, 0, mat4Tmp2, 4);

        if(mat4Tmp2[7]==0.0) return false;

        mat4Tmp2[7] = 1.0f / mat4Tmp2[7];

        winBuffer.put(0+winPos, mat4Tmp2[4] * mat4Tmp2[7]);
        winBuffer.put(1+winPos, mat4Tmp2[5] * mat4Tmp2[7]);
        winBuffer.put(2+winPos, mat4Tmp2[6] * mat4Tmp2[7]);

        return true;
    }

    /**
     * Uses the top assembly's transformer to express the point relative to reference; with no top
     * assembly the raw unprojected point is returned.
     */
    public static double[] fromWindowCoords(double[] windowPosition, IThingRenderer renderer, Thing3D reference) {
        double[] res = fromWindowCoords(windowPosition, renderer);
        double[] resD = new double[]{res[0], res[1], res[2]};

        double[] pt = reference.getTopAssembly().map(Thing::getCoordinateTransformerD)
                .map(t -> t.getLocationRelativeTo(resD, reference, Connectable.CONNECTION_TYPE.AS_IS, true))
                .orElse(resD);

        // Copies into a new three-element array rather than returning the transformer's result
        // directly.
        return new double[]{pt[0], pt[1], pt[2]};
    }

	/**
	 * Works from the camera's own matrices instead of GL state; a division by a zero w gives
	 * infinite or NaN coordinates.
	 */
	public static double[] fromWindowCoords(double[] mousePosition, Camera camera, Thing3D reference) {
        Matrix viewPortInverseMatrix = camera.getViewPortMatrix().inverse();
        Matrix modelViewInverseMatrix = camera.getModelViewMatrix().inverse();
        Matrix projectionInverseMatrix = camera.getProjectionMatrix().inverse();

        // Inverting the viewport, projection and model-view chain maps a window point back to
        // world space. The result is divided by the homogeneous w.
        Matrix Q = modelViewInverseMatrix.times(projectionInverseMatrix).times(viewPortInverseMatrix);
        double[] h = VecMath.matrixMultiply4x4(Q,
                new double[]{mousePosition[0], mousePosition[1], mousePosition[2], 1});
        double[] mouseToObjectPosition = new double[]{h[0] / h[3], h[1] / h[3], h[2] / h[3]};

        // Uses the parent assembly's transformer here, where the renderer-based overload uses the
        // top assembly.
        double[] referencePosition = reference.getParentAssembly().map(Thing::getCoordinateTransformerD)
                .map(t -> t.getLocationRelativeTo(mouseToObjectPosition, reference, Connectable.CONNECTION_TYPE.AS_IS, true))
                .orElse(mouseToObjectPosition);

        return referencePosition;
    }

    /**
     * Builds a look-at matrix whose rows are the left, up and forward axes, each with a
     * translation that moves the camera point to the origin.
     */
    public static Matrix getModelViewMatrix(Camera camera) {
        ViewPoint viewPoint = camera.getProperties().getCurrentViewPoint();
        double[] cameraPt = viewPoint.getCameraPoint();
        double[] lookPt = viewPoint.getLookPoint();
        double[] upDir = viewPoint.getUpDir();

        double[] forwardAxis = VecMath.normalize(VecMath.subtract(lookPt, cameraPt));
        double[] leftAxis = VecMath.normalVector(upDir, forwardAxis);
        double[] upAxis = VecMath.normalVector(forwardAxis, leftAxis);
        double lx = leftAxis[0];
        double ly = leftAxis[1];
        double lz = leftAxis[2];
        double ux = upAxis[0];
        double uy = upAxis[1];
        double uz = upAxis[2];
        double fx = forwardAxis[0];
        double fy = forwardAxis[1];
        double fz = forwardAxis[2];
        // Each translation is minus the camera point projected on that axis; camera (0, 0, 5)
        // looking at the origin gives forward (0, 0, -1) and tz = 5, so the camera maps to z = 0
        // and the origin to z = 5.
        double tx = -1 * VecMath.innerProduct(leftAxis, cameraPt);
        double ty = -1 * VecMath.innerProduct(upAxis, cameraPt);
        double tz = -1 * VecMath.innerProduct(forwardAxis, cameraPt);
        double[] m1 = {lx, ly, lz, tx};
        double[] m2 = {ux, uy, uz, ty};
        double[] m3 = {fx, fy, fz, tz};
        double[] m4 = {0, 0, 0, 1};
        return new Matrix(new double[][]{m1, m2, m3, m4});
    }

    /**
     * Builds a perspective matrix in row-major Jama form from the frustum's vertical field of view
     * in degrees, the viewport aspect ratio and the near and far planes.
     */
    public static Matrix getProjectionMatrix(Camera camera) {
        Frustum frustum = camera.getProperties().getFrustum();
        ViewPort viewPort = camera.getProperties().getViewPort();
        double n = frustum.getNear();
        double f = frustum.getFar();
        double d = f - n;
        // With fovY 90, tan(45°) = 1 gives m22 = 1, and an aspect ratio of 2 gives m11 = 0.5.
        double m22 = 1 / Math.tan(Math.toRadians(frustum.getFovY() / 2));
        double m11 = m22 / viewPort.getAspectRatio();
        // With near 1 and far 101, d = 100 gives m33 = -1.02 and m34 = -2.02; equal near and far
        // divide by zero.
        double m33 = -1 * (f + n) / d;
        double m34 = -2 * (f * n) / d;
        double[] m1 = {m11, 0, 0, 0};
        double[] m2 = {0, m22, 0, 0};
        double[] m3 = {0, 0, m33, m34};
        // This last row makes w the negated third eye coordinate.
        double[] m4 = {0, 0, -1, 0};
        return new Matrix(new double[][]{m1, m2, m3, m4});
    }

    /**
     * With no object, M is returned multiplied by the identity; otherwise M is right-multiplied by
     * the inverse of the object's descension matrix from its root.
     */
    public static Matrix toGLSpaceMatrix(Matrix M, Thing localObject) {
        Matrix Q = Matrix.identity(4, 4);
        if (localObject != null) {
            Q = localObject.getTransformationComponent().getDescensionMatrix(
                localObject.getRoot(), Connectable.CONNECTION_TYPE.AS_IS, true).inverse();
        }

        return M.times(Q);
    }

    /**
     * Applies the inverse of the combined GL-space matrix to (x, y, z, 1) and keeps the first
     * three components without dividing by w.
     */
    public static double[] fromGLSpaceCoords(double[] v, Matrix M, Thing localObject) {
        try {
            Matrix Q = toGLSpaceMatrix(M, localObject).inverse();
            v = new double[]{v[0], v[1], v[2], 1};
            return Arrays.copyOf(VecMath.matrixMultiply4x4(Q, v), 3);
        } catch (java.lang.RuntimeException ex) {
            return v;
        }
    }

    /**
     * Leaves one matrix pushed on the renderer, translated to the returned GL position, so the
     * caller must pop it once drawing there is done.
     */
    public static double[] pushGlToScreen(IThingRenderer renderer, int[] screenPosition) {

        double[] lowLeft = calcScreenToGL(renderer, screenPosition);
        renderer.pushMatrix();

        renderer.translate(lowLeft[0], lowLeft[1], lowLeft[2]);
       return lowLeft;
    }

    public static double[] calcScreenToGL(IThingRenderer renderer, int[] screenPosition) {
        Camera camera = renderer.getCamera();
        ViewPort viewPort = camera.getProperties().getViewPort();
        int canvasHeight = viewPort.getViewPortHeight();
        int canvasYOffset = viewPort.getViewPortYOffset();
        // The two flips cancel, leaving window y = screen y minus the viewport Y offset; with
        // height 600, offset 20 and screen y 100, the corrected value is 520 and winY is 80.
        int[] correctedScreen = new int[] {screenPosition[0], canvasHeight+canvasYOffset-screenPosition[1]};

        // Fixed depth 0.02 in the 0..1 window depth range, close to the near plane.
        float winZ = 0.02f;
        float winX = correctedScreen[0];
        float winY = viewPort.getViewPortHeight() - correctedScreen[1];
        double[] glPosition = RendererHelper.fromWindowCoords(new double[] {winX, winY, winZ}, renderer);
        return glPosition;
    }

    /**
     * The int casts truncate toward zero, and y is returned as projected, without adding back the
     * viewport Y offset that calcScreenToGL subtracts.
     */
    public static int[] calcGLToScreen(IThingRenderer renderer, double[] glPosition) {
        double[] windowPosition = toWindowCoords(glPosition, renderer);
        int[] correctedScreen = new int[] {(int) windowPosition[0], (int) windowPosition[1]};
        return correctedScreen;
    }

    /**
     * Pushes a GL matrix only when a top thing to render is present, so the caller must pop only
     * in that case.
     */
    public static void pushTo(GLInstance gLInstance, Thing3D thing3D) {
        gLInstance.getTopThingToRender().ifPresent((root) -> {
            GL2 gl = gLInstance.getGL();

            gl.glPushMatrix();
            Matrix matrix = new Matrix(Transform3DHelpers.getMatrixTransform(thing3D.getTransformationComponent()
                    .getTransformsBetween(root, Connectable.CONNECTION_TYPE.AS_IS, true)));
            // Jama's column-packed copy matches the column-major order glMultMatrixd expects.
            gl.glMultMatrixd(matrix.getColumnPackedCopy(), 0);
        });
    }

}
