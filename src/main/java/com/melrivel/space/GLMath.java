/*
 * Converts points and normals between an object's own coordinates, GL space, clip or
 * normalized-device coordinates, and window pixels. It can use either the live matrices of a GL2
 * context or matrices rebuilt from a Camera's view point, frustum and viewport. The GL-context
 * methods read GL_MODELVIEW_MATRIX, GL_PROJECTION_MATRIX and GL_VIEWPORT at the moment they are
 * called, so their answers depend on the matrix state the caller has set up beforehand.
 * toNDCMatrix chains an object's assembly transforms with model-view and projection, and each
 * to/from helper multiplies by that matrix, its inverse or its inverse transpose. pushGlToScreen
 * and pushTo can leave a pushed matrix on the GL stack for the caller to pop.
 */
package com.melrivel.space;

import Jama.Matrix;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.fixedfunc.GLMatrixFunc;
import com.jogamp.opengl.glu.GLU;
import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.transforms.TransformCollector;
import com.melrivel.things.coordinates.CoordinateTransformerD;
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

public class GLMath {

    /**
     * Reads the current model-view matrix. OpenGL returns it column-major, so filling rows with
     * consecutive elements yields the transpose of the mathematical matrix, with the translation
     * in the bottom row at m[12..14]. toNDCMatrix transposes it back before use.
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
            {m[12], m[13], m[14], m[15]}
        });
    }

    /**
     * Same transposed layout as getModelViewMatrix, but returned as a float array without building
     * a Jama Matrix.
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
            {m[12], m[13], m[14], m[15]}
        };
    }

    /**
     * Projection counterpart of getModelViewMatrix, with the same column-major-to-rows
     * transposition, so callers must transpose the result before multiplying column vectors.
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
            {p[12], p[13], p[14], p[15]}
        });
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
            {p[12], p[13], p[14], p[15]}
        };
    }

    /**
     * Returns one row holding the GL_VIEWPORT values x, y, width and height, widened to float.
     */
    public static float[][] getViewPortMatrixF(GL2 gl) {
        IntBuffer viewport = IntBuffer.allocate(4);
        gl.glGetIntegerv(GL.GL_VIEWPORT, viewport);
        float[] p = new float[viewport.remaining()];
        for (int i = 0; i < p.length; i++) {
            // The absolute get(i) reads each slot by index, whatever the buffer's position is.
            p[i] = viewport.get(i);
        }

        return new float[][]{
            {p[0], p[1], p[2], p[3]},};
    }

    /**
     * Builds the matrix that takes a point in localObject's coordinates to clip coordinates. It
     * applies the bent-connection transforms from the top assembly down to the object, then
     * model-view, then projection. Both GL matrices are transposed because the getters return them
     * as read column-major.
     */
    public static Matrix toNDCMatrix(GL2 gl, Thing3D localObject) {
        Optional<Assembly> assembly = localObject.getTopAssembly();
        Matrix M = Matrix.identity(4, 4);
        /*
		 * convert to GL space
         */
        if (assembly.isPresent()) {
            try {
                // If localObject is not found under its top assembly, the exception is only logged
                // and M stays the identity, so the result then covers model-view and projection
                // alone.
                List<Transform3D> transforms = TransformCollector.getTransformsBetween(assembly.get(), localObject, Connectable.CONNECTION_TYPE.BENT);
                int idx = transforms.size();
                // Walking the list backwards pre-multiplies each transform and gives T0·T1·…·Tn-1.
                // With two transforms the result is T0·T1, so the last one in the list acts on the
                // point first.
                while (--idx >= 0) {
                    M = transforms.get(idx).getMatrix().times(M);
                }
            } catch (ObjectNotFoundException ex) {
                Logger.getInstance().addEntry("debug", "thing3d " + localObject.getName() + " was not a child of reference: " + assembly.get().getName());
            }
        }

        /*
		 * convert to NDC
         */
        M = getModelViewMatrix(gl).transpose().times(M);
        return getProjectionMatrix(gl).transpose().times(M);
    }

    /**
     * Appending w = 1 lets the matrix's translation apply to v. The caller's array is left alone
     * because v is rebound to a new array.
     */
    public static double[] toNDCCoords(double[] v, GL2 gl, Thing3D localObject) {
        Matrix M = toNDCMatrix(gl, localObject);
        v = new double[]{v[0], v[1], v[2], 1.0};
        /*
		 * the matrix multiply will give us a 4 element array, discard the last
		 * dimension
         */
        return Arrays.copyOf(VecMath.matrixMultiply4x4(M, v), 3);
    }

    /**
     * Normals go through the inverse transpose of the point matrix, which keeps them perpendicular
     * to transformed surfaces under non-uniform scaling. Jama's inverse() throws when the matrix
     * is singular. Unlike the Camera overload, the result here is not normalized.
     */
    public static double[] toNDCCoords_Normal(double[] n, GL2 gl, Thing3D localObject) {
        Matrix M = toNDCMatrix(gl, localObject).inverse().transpose();
        n = new double[]{n[0], n[1], n[2], 1.0};
        /*
		 * the matrix multiply will give us a 4 element array, discard the last
		 * dimension
         */
        return Arrays.copyOf(VecMath.matrixMultiply4x4(M, n), 3);
    }

    /**
     * Maps a point back from clip space into localObject's coordinates through the inverse of the
     * full toNDCMatrix chain.
     */
    public static double[] fromNDCCoords(double[] v, GL2 gl, Thing3D localObject) {
        Matrix M = toNDCMatrix(gl, localObject).inverse();
        v = new double[]{v[0], v[1], v[2], 1.0};
        /*
		 * the matrix multiply will give us a 4 element array, discard the last
		 * dimension
         */
        return Arrays.copyOf(VecMath.matrixMultiply4x4(M, v), 3);
    }

    /**
     * Inverse, then transpose, then inverse equals the transpose of the NDC matrix, which undoes
     * the inverse transpose applied by toNDCCoords_Normal.
     */
    public static double[] fromNDCCoords_Normal(double[] n, GL2 gl, Thing3D localObject) {
        Matrix M = toNDCMatrix(gl, localObject).inverse().transpose().inverse();
        n = new double[]{n[0], n[1], n[2], 1.0};
        /*
		 * the matrix multiply will give us a 4 element array, discard the last
		 * dimension
         */
        return Arrays.copyOf(VecMath.matrixMultiply4x4(M, n), 3);
    }

    /**
     * Projects v to window coordinates with gluProject using the live GL matrices. When
     * localObject has a parent assembly, v is first re-expressed relative to that assembly through
     * the object's float coordinate transformer.
     */
    public static float[] toWindowCoords(float[] v, GL2 gl, Thing3D localObject) {
        Optional<Assembly> assembly = localObject.getParentAssembly();
        if (assembly.isPresent()) {
            v = localObject.getCoordinateTransformerF().getLocationRelativeTo(v, assembly.get(), Connectable.CONNECTION_TYPE.AS_IS, true);
        }
        GLU glu = new GLU();
        FloatBuffer modelView = Buffers.newDirectFloatBuffer(16);
        gl.glGetFloatv(GLMatrixFunc.GL_MODELVIEW_MATRIX, modelView);
        FloatBuffer proj = Buffers.newDirectFloatBuffer(16);
        gl.glGetFloatv(GLMatrixFunc.GL_PROJECTION_MATRIX, proj);
        IntBuffer viewPort = Buffers.newDirectIntBuffer(4);
        gl.glGetIntegerv(GL.GL_VIEWPORT, viewPort);
        FloatBuffer winBuffer = Buffers.newDirectFloatBuffer(3);
        glu.gluProject(v[0], v[1], v[2], modelView, proj, viewPort, winBuffer);
        float[] winCoords = new float[winBuffer.remaining()];
        winBuffer.get(winCoords);
        return winCoords;
    }

    /**
     * Double overload that applies no object transform, so v must already be in the space the
     * current model-view matrix expects. Values are narrowed to float for gluProject and widened
     * back afterwards.
     */
    public static double[] toWindowCoords(double[] v, GL2 gl) {
        GLU glu = new GLU();
        FloatBuffer modelView = Buffers.newDirectFloatBuffer(16);
        gl.glGetFloatv(GLMatrixFunc.GL_MODELVIEW_MATRIX, modelView);
        FloatBuffer proj = Buffers.newDirectFloatBuffer(16);
        gl.glGetFloatv(GLMatrixFunc.GL_PROJECTION_MATRIX, proj);
        IntBuffer viewPort = Buffers.newDirectIntBuffer(4);
        gl.glGetIntegerv(GL.GL_VIEWPORT, viewPort);
        FloatBuffer winBuffer = Buffers.newDirectFloatBuffer(3);
        glu.gluProject((float) v[0], (float) v[1], (float) v[2], modelView, proj, viewPort, winBuffer);
        float[] temp = new float[winBuffer.remaining()];
        winBuffer.get(temp);
        return new double[]{temp[0], temp[1], temp[2]};
    }

    /**
     * Projects each coordinate in turn with the same GL state, so the output list has the same
     * length and order as coords.
     */
    public static List<double[]> toWindowCoords(List<double[]> coords, GL2 gl) {
        List<double[]> windowCoords = new ArrayList<>();
        coords.stream().forEach((coord) -> {
            windowCoords.add(toWindowCoords(coord, gl));
        });
        return windowCoords;
    }

    /**
     * Unprojects a window position (x, y, depth) through the live model-view, projection and
     * viewport, reversing the double toWindowCoords.
     */
    public static double[] fromWindowCoords(double[] windowPosition, GL2 gl) {
        GLU glu = new GLU();
        FloatBuffer modelView = Buffers.newDirectFloatBuffer(16);
        gl.glGetFloatv(GLMatrixFunc.GL_MODELVIEW_MATRIX, modelView);
        FloatBuffer proj = Buffers.newDirectFloatBuffer(16);
        gl.glGetFloatv(GLMatrixFunc.GL_PROJECTION_MATRIX, proj);
        IntBuffer viewPort = Buffers.newDirectIntBuffer(4);
        gl.glGetIntegerv(GL.GL_VIEWPORT, viewPort);
        FloatBuffer winBuffer = Buffers.newDirectFloatBuffer(3);
        glu.gluUnProject((float) windowPosition[0], (float) windowPosition[1], (float) windowPosition[2], modelView, proj, viewPort, winBuffer);
        float[] temp = new float[winBuffer.remaining()];
        winBuffer.get(temp);
        return new double[]{temp[0], temp[1], temp[2]};
    }

    /**
     * After unprojecting, a reference with a top assembly has the point passed through that
     * assembly's double coordinate transformer to express it relative to reference. Without a top
     * assembly, the unprojected point is returned as it is.
     */
    public static double[] fromWindowCoords(double[] windowPosition, GL2 gl, Thing3D reference) {
        double[] objectCoords = fromWindowCoords(windowPosition, gl);
        double[] objectCoordsD = new double[]{objectCoords[0], objectCoords[1], objectCoords[2]};
        double[] referencePosition = reference.getTopAssembly().map(Thing::<CoordinateTransformerD>getCoordinateTransformerD).map((transformer) -> {
            return transformer.getLocationRelativeTo(objectCoordsD, reference, Connectable.CONNECTION_TYPE.AS_IS, true);
        }).orElse(objectCoordsD);
        return new double[]{referencePosition[0], referencePosition[1], referencePosition[2]};
    }

    /**
     * Camera-based unproject with no GL context. This applies MV⁻¹ * P⁻¹ * VP⁻¹ and divides by
     * the homogeneous w.
     */
    public static double[] fromWindowCoords(double[] mousePosition, Camera camera, Thing3D reference) {
        Matrix viewPortInverseMatrix = camera.getViewPortMatrix().inverse();
        Matrix modelViewInverseMatrix = camera.getModelViewMatrix().inverse();
        Matrix projectionInverseMatrix = camera.getProjectionMatrix().inverse();
        Matrix Q = modelViewInverseMatrix.times(projectionInverseMatrix).times(viewPortInverseMatrix);
        double[] h = VecMath.matrixMultiply4x4(Q, new double[]{mousePosition[0], mousePosition[1], mousePosition[2], 1.0});
        // A zero h[3] gives infinite or NaN components, since double division does not throw.
        double[] mouseToObjectPosition = new double[]{h[0] / h[3], h[1] / h[3], h[2] / h[3]};
        // Unlike the GL overload, this takes the transformer of reference's parent assembly, not
        // its top assembly.
        double[] referencePosition = reference.getParentAssembly().map(Thing::<CoordinateTransformerD>getCoordinateTransformerD).map((transformer) -> {
            return transformer.getLocationRelativeTo(mouseToObjectPosition, reference, Connectable.CONNECTION_TYPE.AS_IS, true);
        }).orElse(mouseToObjectPosition);
        return referencePosition;
    }

    /**
     * Builds a look-at view matrix. The rows are the negated left (that is, right), up and negated
     * forward axes, and each translation is -row·camera. Forward points toward lookPt, so visible
     * points get negative z, as in the gluLookAt -z convention and Camera's own model-view matrix.
     */
    public static Matrix getModelViewMatrix(Camera camera) {
        // Example: a camera at (0,0,5) looking at the origin gives forward (0,0,-1) and tz = 5.
        // Row three becomes (0,0,1,-5), so the origin maps to z = -5 and the camera point to z =
        // 0.
        ViewPoint viewPoint = camera.getProperties().getCurrentViewPoint();
        double[] cameraPt = viewPoint.getCameraPoint();
        double[] lookPt = viewPoint.getLookPoint();
        double[] upDir = viewPoint.getUpDir();

        double[] forwardAxis = VecMath.normalize(VecMath.subtract(lookPt, cameraPt));
        double[] leftAxis = VecMath.normalVector(upDir, forwardAxis);
        double[] upAxis = VecMath.normalVector(forwardAxis, leftAxis);

        double lx = leftAxis[0], ly = leftAxis[1], lz = leftAxis[2];
        double ux = upAxis[0], uy = upAxis[1], uz = upAxis[2];
        double fx = forwardAxis[0], fy = forwardAxis[1], fz = forwardAxis[2];

        double tx = -1.0 * (VecMath.innerProduct(leftAxis, cameraPt));
        double ty = -1.0 * (VecMath.innerProduct(upAxis, cameraPt));
        double tz = -1.0 * (VecMath.innerProduct(forwardAxis, cameraPt));

        // Negating both a row and its translation still sends the camera point to the origin:
        // (-l)·c + l·c = 0.
        double[] m1 = new double[]{-lx, -ly, -lz, -tx};
        double[] m2 = new double[]{ux, uy, uz, ty};
        double[] m3 = new double[]{-fx, -fy, -fz, -tz};
        double[] m4 = new double[]{0.0f, 0.0f, 0.0f, 1.0f};

        return new Matrix(new double[][]{m1, m2, m3, m4});
    }

    /**
     * Builds the perspective matrix for column vectors. Example: fovY 90 gives m22 = 1, and with
     * aspect 2, m11 = 0.5. Near 1 and far 3 give m33 = -2 and m34 = -3, so eye z = -1 maps to NDC
     * -1 and z = -3 maps to +1.
     */
    public static Matrix getProjectionMatrix(Camera camera) {
        Frustum frustum = camera.getProperties().getFrustum();
        ViewPort viewPort = camera.getProperties().getViewPort();

//Create view perspective matrix
        double n = frustum.getNear(); //near
        double f = frustum.getFar(); //far
        // d is zero when near equals far, which makes m33 and m34 infinite or NaN.
        double d = f - n;

        double m22 = 1.0 / Math.tan(Math.toRadians(frustum.getFovY() / 2.0));
        double m11 = m22 / viewPort.getAspectRatio();

        double m33 = -(f + n) / d;
        double m34 = (-2.0 * f * n) / d;

        double[] m1 = new double[]{m11, 0.0f, 0.0f, 0.0f};
        double[] m2 = new double[]{0.0f, m22, 0.0f, 0.0f};
        double[] m3 = new double[]{0.0f, 0.0f, m33, m34};
        // The -1 copies -z into w, which supplies the perspective divide.
        double[] m4 = new double[]{0.0f, 0.0f, -1.0f, 0.0f};

        return new Matrix(new double[][]{m1, m2, m3, m4});
    }

    /**
     * Camera counterpart of the GL overload, with the same assembly chaining and the same identity
     * fallback. No transposes are needed because the Camera-built matrices are already laid out
     * for column vectors.
     */
    public static Matrix toNDCMatrix(Camera camera, Thing3D localObject) {
        Optional<Assembly> assembly = localObject.getTopAssembly();
        Matrix M = Matrix.identity(4, 4);
        /*
		 * convert to GL space
         */
        if (assembly.isPresent()) {
            try {
                List<Transform3D> transforms = TransformCollector.getTransformsBetween(assembly.get(), localObject, Connectable.CONNECTION_TYPE.BENT);
                int idx = transforms.size();
                while (--idx >= 0) {
                    M = transforms.get(idx).getMatrix().times(M);
                }
            } catch (ObjectNotFoundException ex) {
                Logger.getInstance().addEntry("debug", "thing3d " + localObject.getName() + " was not a child of reference: " + assembly.get().getName());
            }
        }

        /*
		 * convert to NDC
         */
        M = getModelViewMatrix(camera).times(M);
        return getProjectionMatrix(camera).times(M);
    }

    public static double[] toNDCCoords(double[] v, Camera camera, Thing3D localObject) {
        Matrix M = toNDCMatrix(camera, localObject);
        v = new double[]{v[0], v[1], v[2], 1.0};
        /*
		 * the matrix multiply will give us a 4 element array, discard the last
		 * dimension
         */
        return Arrays.copyOf(VecMath.matrixMultiply4x4(M, v), 3);
    }

    /**
     * Same inverse-transpose rule as the GL overload, but the result is scaled to unit length.
     */
    public static double[] toNDCCoords_Normal(double[] n, Camera camera, Thing3D localObject) {
        Matrix M = toNDCMatrix(camera, localObject).inverse().transpose();
        n = new double[]{n[0], n[1], n[2], 1.0};
        /*
		 * the matrix multiply will give us a 4 element array, discard the last
		 * dimension
         */
        return VecMath.normalize(Arrays.copyOf(VecMath.matrixMultiply4x4(M, n), 3));
    }

    public static double[] fromNDCCoords(double[] v, Camera camera, Thing3D localObject) {
        Matrix M = toNDCMatrix(camera, localObject).inverse();
        v = new double[]{v[0], v[1], v[2], 1.0};
        /*
		 * the matrix multiply will give us a 4 element array, discard the last
		 * dimension
         */
        return Arrays.copyOf(VecMath.matrixMultiply4x4(M, v), 3);
    }

    /**
     * Amounts to multiplying by the transpose of the NDC matrix, with the result scaled to unit
     * length.
     */
    public static double[] fromNDCCoords_Normal(double[] n, Camera camera, Thing3D localObject) {
        Matrix M = toNDCMatrix(camera, localObject).inverse().transpose().inverse();
        n = new double[]{n[0], n[1], n[2], 1.0};
        /*
		 * the matrix multiply will give us a 4 element array, discard the last
		 * dimension
         */
        return VecMath.normalize(Arrays.copyOf(VecMath.matrixMultiply4x4(M, n), 3));
    }

    /**
     * Right-multiplies M by the inverse of the as-is descension matrix that localObject reports
     * for its root. With a null localObject, Q stays the identity and M itself is returned.
     */
    public static Matrix toGLSpaceMatrix(Matrix M, Thing localObject) {
        Matrix Q = Matrix.identity(4, 4);
        if (localObject != null) {
            Q = localObject.getTransformationComponent().getDescensionMatrix(localObject.getRoot(), Connectable.CONNECTION_TYPE.AS_IS, true).inverse();
        }
        return M.times(Q);
    }

    public static double[] toGLSpaceCoords(double[] v, Matrix M, Thing localObject) {
        Matrix Q = toGLSpaceMatrix(M, localObject);
        v = new double[]{v[0], v[1], v[2], 1.0};
        /*
		 * the matrix multiply will give us a 4 element array, discard the last
		 * dimension
         */
        return Arrays.copyOf(VecMath.matrixMultiply4x4(Q, v), 3);
    }

    public static double[] fromGLSpaceCoords(double[] v, Matrix M, Thing localObject) {
        try {
            Matrix Q = toGLSpaceMatrix(M, localObject).inverse();
            v = new double[]{v[0], v[1], v[2], 1.0};
            /*
		 * the matrix multiply will give us a 4 element array, discard the last
		 * dimension
             */
            return Arrays.copyOf(VecMath.matrixMultiply4x4(Q, v), 3);
        } catch (RuntimeException ex) {
            // Any RuntimeException while building or inverting Q, such as Jama's singular-matrix
            // error, returns the caller's v unchanged, because v is rebound only after the
            // inversion.
            return v;
        }
    }

    /**
     * Uses the inverse transpose of the GL-space matrix and normalizes, like the Camera normal
     * helpers.
     */
    public static double[] toGLSpaceCoords_Normal(double[] n, Matrix M, Thing localObject) {
        Matrix Q = toGLSpaceMatrix(M, localObject).inverse().transpose();
        n = new double[]{n[0], n[1], n[2], 1.0};
        /*
		 * the matrix multiply will give us a 4 element array, discard the last
		 * dimension
         */
        return VecMath.normalize(Arrays.copyOf(VecMath.matrixMultiply4x4(Q, n), 3));
    }

    public static double[] fromGLSpaceCoords_Normal(double[] n, Matrix M, Thing localObject) {
        Matrix Q = toGLSpaceMatrix(M, localObject).inverse().transpose().inverse();
        n = new double[]{n[0], n[1], n[2], 1.0};
        /*
		 * the matrix multiply will give us a 4 element array, discard the last
		 * dimension
         */
        return VecMath.normalize(Arrays.copyOf(VecMath.matrixMultiply4x4(Q, n), 3));
    }

    /**
     * Pushes the current matrix and translates it to the GL point under screenPosition, then
     * returns that translation. Each call leaves one extra matrix on the stack for the caller to
     * pop.
     */
    public static double[] pushGlToScreen(GLInstance gLInstance, int[] screenPosition) {
        GL2 gl = gLInstance.getGL();
        double[] lowLeft = calcScreenToGL(gLInstance, screenPosition);
        gl.glPushMatrix();
        gl.glTranslated(lowLeft[0], lowLeft[1], lowLeft[2]);
        return lowLeft;
    }

    /**
     * Unprojects the corrected pixel with fromWindowCoords at one fixed window depth, so the same
     * screen pixel always maps to the same GL point under unchanged GL state.
     */
    public static double[] calcScreenToGL(GLInstance gLInstance, int[] screenPosition) {
        Camera camera = gLInstance.getCamera();
        ViewPort viewPort = camera.getProperties().getViewPort();
        int canvasHeight = viewPort.getViewPortHeight();
        int canvasYOffset = viewPort.getViewPortYOffset();
        /*
         * flip the screen y axis into the viewport's bottom-left origin
         */
        int[] correctedScreen = {screenPosition[0], (canvasHeight + canvasYOffset) - screenPosition[1]};
        // The depth is a constant, so every screen point lands on a single surface of equal window
        // depth.
        float winZ = 0.02f;
        float winX = (float) correctedScreen[0];
        float winY = (float) (viewPort.getViewPortHeight() - correctedScreen[1]);
        double[] glPosition = fromWindowCoords(new double[]{winX, winY, winZ}, gLInstance.getGL());
        return glPosition;
    }
    
    /**
     * Projects with the current GL state, then truncates x and y toward zero through int casts and
     * drops the depth. y stays as gluProject gives it in window coordinates.
     */
    public static int[] calcGLToScreen(GLInstance gLInstance, double[] glPosition) {
        double[] windowPosition = toWindowCoords(glPosition, gLInstance.getGL());
        int[] correctedScreen = {(int)windowPosition[0], (int)windowPosition[1]};
        return correctedScreen;
    }

    /**
     * Pushes a matrix and applies, in list order, the as-is transforms between the top rendered
     * thing and thing3D. Nothing is pushed when getTopThingToRender is empty, so a glPopMatrix is
     * owed only when a top thing exists.
     */
    public static void pushTo(GLInstance gLInstance, Thing3D thing3D) {
        gLInstance.getTopThingToRender().ifPresent((root) -> {
            GL2 gl = gLInstance.getGL();
            gl.glPushMatrix();
            thing3D.getTransformationComponent().getTransformsBetween(root, Connectable.CONNECTION_TYPE.AS_IS, true).forEach((transform) -> {
                transform.applyToGL(gl);
            });
        });

    }
}
