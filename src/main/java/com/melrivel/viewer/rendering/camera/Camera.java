/*
 * Positions a 3D viewing camera and turns its state into OpenGL calls and transformation matrices.
 * The shared CameraProperties holds the current view point (camera point, look point, up
 * direction), the frustum and the viewport, and a replaceable GLProjectionState supplies either a
 * perspective or an orthographic projection. The setViewPoint family fits the camera to a thing's
 * bounds: it puts the look point at the bounds' center, aims along a chosen normal, lets the
 * projection state pick the look distance, then rebuilds the transformation matrix. Zoom, pan and
 * rotate move the points directly. Each point setter empties the cached double and float matrices,
 * and the getters rebuild them lazily on the next read.
 */
package com.melrivel.viewer.rendering.camera;

import Jama.Matrix;

import com.jogamp.opengl.GL2;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.geom.twodimensional.Plane;
import com.melrivel.geom.twodimensional.PlaneFactory;
import com.melrivel.logger.Logger;
import com.melrivel.space.MatrixMath;
import com.melrivel.space.Plane2D;
import com.melrivel.space.RendererHelper;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.components.BoundaryComponent3D;
import com.melrivel.things.configurations.ThingConfiguration;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.IsProjectedView;
import com.melrivel.things.visitors.ClassCollector;
import com.melrivel.things.visitors.UnflattenVisitor;
import com.melrivel.utils.Constants;
import com.melrivel.utils.viewgenerators.ViewState;
import com.melrivel.viewer.IThingRenderer;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLOrthographicState;
import com.melrivel.viewer.rendering.gl.GLPerspectiveState;
import com.melrivel.viewer.rendering.gl.GLProjectionState;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Camera {
    /**
     * Holds all positional state: the current and default view points, the frustum and the
     * viewport. The copy constructor builds a new CameraProperties from the source's, and every
     * other method reads or writes through this one instance.
     */
    private final CameraProperties properties;

    /**
     * Named viewing directions. The static helpers choose one for a thing, getViewPointFor turns
     * one into a concrete ViewPoint, and the two isInvert methods report axis flips for each
     * direction.
     */
    public enum VIEW_POINT {RIGHT, LEFT, FRONT, BACK, TOP, BOTTOM, ISOMETRIC, CUSTOM, SLIGHTLY_OFFSET;

        /**
         * Panels open on BOTTOM and every other thing opens on ISOMETRIC.
         */
        public static VIEW_POINT getViewPtFor(Thing baseThing) {
            if (ThingInterrogator.isPanel(baseThing)) {
                return BOTTOM;
            } else {
                return ISOMETRIC;
            }
        }

        /**
         * Derives the direction from the thing's plane relative to its parent assembly. The
         * configuration is captured first so it can be restored after the top assembly is
         * unflattened, and the local axis is read only after unflattening. No parent, or a null
         * plane, gives CUSTOM.
         */
        public static VIEW_POINT getViewPoint(Thing3D selectedThing) {
            ThingConfiguration oldConfig = selectedThing.createConfiguration();
            selectedThing.getTopAssembly().ifPresent(UnflattenVisitor::performOn);

            final ThickFace.LOCAL_AXIS localAxis = ThickFace.LOCAL_AXIS.getLocalAxis(selectedThing);

            final VIEW_POINT viewPoint = selectedThing.getParentAssembly()
                    .map((parent) -> PlaneFactory.getRelativePlaneForThing3D(selectedThing, parent, true, true))
                    .filter(Objects::nonNull)
                    .map(Plane::getNormal)
                    .map(localAxis::getViewPointFor)
                    .orElse(CUSTOM);

            // Puts the thing back into the configuration it had before the unflatten, so the query
            // leaves the model as it found it.
            selectedThing.updateConfiguration(oldConfig, new SolidsToNotDraw());
            return viewPoint;
        }

        /**
         * Uses the same plane-normal lookup as the previous method, but with an axis the caller
         * supplies and without unflattening or restoring any configuration.
         */
        public static VIEW_POINT getViewPoint(ThickFace selectedThing, ThickFace.LOCAL_AXIS localAxis) {
            return selectedThing.getParentAssembly()
                    .map((parent) -> PlaneFactory.getRelativePlaneForThing3D(selectedThing, parent, true, true))
                    .filter(Objects::nonNull)
                    .map(Plane::getNormal)
                    .map(localAxis::getViewPointFor)
                    .orElse(CUSTOM);
        }

        /**
         * Each fixed direction is built from the thing alone through ViewPointBuilder, and
         * alternateViewPoint is then ignored. CUSTOM copies the normal and up direction of
         * alternateViewPoint, so that argument must be non-null in that case. The default branch
         * only logs and returns alternateViewPoint unchanged.
         */
        @SuppressWarnings({"OverlyComplexMethod"})
        public ViewPoint getViewPointFor(Thing3D thingDrawn, ViewPoint alternateViewPoint) {
            switch (this) {
                case RIGHT:
                    return ViewPointBuilder.makeRightViewPoint(thingDrawn);

                case LEFT:
                    return ViewPointBuilder.makeLeftViewPoint(thingDrawn);

                case FRONT:
                    return ViewPointBuilder.makeFrontViewPoint(thingDrawn);

                case BACK:
                    return ViewPointBuilder.makeBackViewPoint(thingDrawn);

                case TOP:
                    return ViewPointBuilder.makeTopViewPoint(thingDrawn);

                case BOTTOM:
                    return ViewPointBuilder.makeBottomViewPoint(thingDrawn);

                case ISOMETRIC:
                    return ViewPointBuilder.makeIsometricViewPoint(thingDrawn);

                case CUSTOM:
                    final double[] normal = alternateViewPoint.getNormal();
                    final double[] upDir = alternateViewPoint.getUpDir();
                    return ViewPointBuilder.makeCustomViewPoint(thingDrawn, normal, upDir);

                case SLIGHTLY_OFFSET:
                    return ViewPointBuilder.makeOffsetViewPoint(thingDrawn);

                default:
                    Logger.getInstance().addEntry("error", "Forgot a enum case");
                    return alternateViewPoint;
            }
        }

        /**
         * True only for LEFT, BACK and BOTTOM. SLIGHTLY_OFFSET has no case of its own and reaches
         * the default, which gives false.
         */
        @SuppressWarnings("OverlyComplexMethod")
        public boolean isInvertX() {
            switch (this) {
                case RIGHT:
                    return false;

                case LEFT:
                    return true;

                case FRONT:
                    return false;

                case BACK:
                    return true;

                case TOP:
                    return false;

                case BOTTOM:
                    return true;

                case ISOMETRIC:
                    return false;

                case CUSTOM:
                    return false;

                default:
                    return false;
            }
        }

        /**
         * Every direction, SLIGHTLY_OFFSET included through the default, reports false.
         */
        @SuppressWarnings("OverlyComplexMethod")
        public boolean isInvertY() {
            switch (this) {
                case RIGHT:
                    return false;

                case LEFT:
                    return false;

                case FRONT:
                    return false;

                case BACK:
                    return false;

                case TOP:
                    return false;

                case BOTTOM:
                    return false;

                case ISOMETRIC:
                    return false;

                case CUSTOM:
                    return false;

                default:
                    return false;
            }
        }
    }

    /**
     * Starts true so the first applyCamera places the lights. The point setters and the
     * setViewPoint variants set it again, and updateLights clears it once the lights are
     * positioned.
     */
    private boolean lightingShouldUpdate = true;
    /**
     * Cached double-precision projection times model-view. Null means stale, and
     * getTransformationMatrix rebuilds it.
     */
    private Matrix transformationMatrix;
    /**
     * Float counterpart of the transformation cache, rebuilt from the float projection and
     * model-view caches.
     */
    private float[][] transformationMatrixF;
    private Matrix projectionMatrix;
    private float[][] projectionMatrixF;
    /**
     * Cached viewport matrix. Only clearTransformationMatrix and clearViewPortMatrix empty it, so
     * point changes alone do not force a rebuild.
     */
    private Matrix viewPortMatrix;
    private float[][] viewPortMatrixF;
    private Matrix modelViewMatrix;
    private float[][] modelViewMatrixF;
    /**
     * Perspective or orthographic strategy that owns the projection matrix, the fovy percentage
     * and the look-distance calculation. setProjState replaces it.
     */
    private GLProjectionState projectionState;
    /**
     * When true, both rotate methods return null and leave the camera unchanged. Pan and zoom
     * ignore this flag.
     */
    private boolean rotationLocked;

    /**
     * A near distance at or beyond far is only logged and the camera is still built. Every camera
     * made here starts with a perspective projection.
     */
    public Camera(double[] cameraPoint, double[] lookPoint, double[] upDir, double near, double far) {
        if (near >= far) {
            Logger.getInstance().addEntry("minor", "Camera must have a min distance < max distance");
        }
        this.properties = new CameraProperties(cameraPoint, lookPoint, upDir, near, far);
        initProjState();
    }

    /**
     * Default placement: camera at (20, 20, 15) looking at the origin with +Z up.
     */
    private Camera(double near, double far) {
        this(new double[]{20.0d, 20.0d, 15.0d}, new double[]{0.0d, 0.0d, 0.0d}, new double[]{0.0d, 0.0d, 1.0d}, near, far);
    }

    /**
     * Only the projection type is taken from the source camera. The new state is built from the
     * copied properties alone. The cached matrices are left null and rotationLocked starts false,
     * so the copy rebuilds its matrices on first use.
     */
    public Camera(final Camera camera) {
        this.properties = new CameraProperties(camera.properties);
        if (camera.projectionState instanceof GLOrthographicState) {
            this.projectionState = new GLOrthographicState(properties);
        } else {
            this.projectionState = new GLPerspectiveState(properties);
        }
    }

    public Camera copy() {
        return new Camera(this);
    }


    private void initProjState() {
        this.projectionState = new GLPerspectiveState(properties);
    }

    /**
     * Sizes the viewport first, then gives the projection state the properties and the optional
     * root so it can size its volume. The three initCamera overloads differ only in where the
     * bounds come from.
     */
    public void initCamera(int width, int height, Optional<? extends Thing> root) {
        properties.getViewPort().initViewPortDimensions(width, height);
        projectionState.setCameraProperties(properties, root);
    }

    public void initCamera(int width, int height, Thing root) {
        properties.getViewPort().initViewPortDimensions(width, height);
        projectionState.setCameraProperties(properties, root);
    }

    /**
     * Takes the bounds from the projected view under the given draw options instead of from a
     * thing.
     */
    public void initCamera(IsProjectedView projectedView, LayerDrawOptions drawOptions, int width, int height) {
        properties.getViewPort().initViewPortDimensions(width, height);
        final Bounds3D bounds = projectedView.get3DBounds(drawOptions);
        projectionState.setCameraProperties(properties, bounds);
    }

    /**
     * Passes bounds straight to the projection state. The cached matrices are not cleared here.
     */
    public void setBounds(Bounds3D bounds3D) {
        projectionState.setBounds(bounds3D);
    }

    public void setFovyPercentage(double fovyPercentage) {
        this.projectionState.setFovyPercentage(fovyPercentage);
    }

    /**
     * Copies this camera, sizes the copy, then aims it with the default direction for root: BOTTOM
     * for panels, ISOMETRIC otherwise. This camera is not changed.
     */
    public Camera copy(Thing root, int width, int height) {
        Camera camera = new Camera(this);
        camera.initCamera(width, height, root);
        camera.setViewPoint(root, VIEW_POINT.getViewPtFor(root), new SolidsToNotDraw());
        return camera;
    }

    /**
     * Places the camera at (20, -20, 20) looking at the origin with +Z up, with near 0.5 and far
     * 400, in perspective.
     */
    public static Camera createDefaultCamera() {
        return new Camera(new double[]{20.0, -20.0, 20.0}, new double[]{0.0, 0.0, 0.0}, new double[]{0.0, 0.0, 1.0}, 0.5d, 400.0d);
    }

    public static Camera createDefaultCamera(ViewState.PROJECTION_MODE projMode) {
        final Camera camera = Camera.createDefaultCamera();
        camera.setProjState(projMode);
        return camera;
    }

    /**
     * The fovy percentage is applied after setProjState because setProjState creates a new state
     * object, which would discard a value set earlier.
     */
    public static Camera createDefaultCamera(ViewState.PROJECTION_MODE projMode, double fovYPercentage) {
        final Camera camera = Camera.createDefaultCamera();
        camera.setProjState(projMode);
        camera.setFovyPercentage(fovYPercentage);
        return camera;
    }

    /**
     * Builds the default camera, sizes it for root, then aims it using the default direction for
     * that root.
     */
    public static Camera createDefaultCamera(Thing3D root, int width, int height) {
        Camera camera = Camera.createDefaultCamera();
        camera.initCamera(width, height, root);
        camera.setViewPoint(root, VIEW_POINT.getViewPtFor(root), new SolidsToNotDraw());
        return camera;
    }

    /**
     * A root that is not a Thing3D only gets sized, and its camera keeps the default placement
     * from createDefaultCamera.
     */
    @SuppressWarnings("MagicNumber")
    public static Camera createCamera(final Thing root, final int width, final int height, final ViewPoint viewPt, final ViewState.PROJECTION_MODE projMode, SolidsToNotDraw solidsToNotDraw) {
        final Camera camera = Camera.createDefaultCamera(projMode);
        camera.initCamera(width, height, root);
        if (root instanceof Thing3D) {
            boolean applyViewTransforms = true;
            camera.setViewPoint((Thing3D) root, viewPt, applyViewTransforms, solidsToNotDraw);
        }

        return camera;
    }

    /**
     * Same as the previous overload, but with a named direction. A non-3D root leaves the camera
     * at its default placement.
     */
    public static Camera createCamera(Thing root, int width, int height, VIEW_POINT viewPt) {
        Camera camera = Camera.createDefaultCamera();
        camera.initCamera(width, height, root);
        if (root instanceof Thing3D) {
            camera.setViewPoint((Thing3D) root, viewPt, new SolidsToNotDraw());
        }

        return camera;
    }

    public static Camera createCamera(Thing3D root, int width, int height, VIEW_POINT viewPt) {
        final Camera camera = Camera.createDefaultCamera();
        camera.initCamera(width, height, root);
        camera.setViewPoint(root, viewPt, new SolidsToNotDraw());
        return camera;
    }

    // Places two lights on opposite sides of the camera, along a direction perpendicular to the look vector.
    @SuppressWarnings("MagicNumber")
    private void updateLights(GLInstance gLInstance) {
        redoLights(gLInstance);
        ViewPoint viewPoint = properties.getCurrentViewPoint();
        double[] lookPoint = viewPoint.getLookPoint();
        final double[] lookVec = this.getLookVector();
        double x;
        double y;
        double z;
        // Picks a direction perpendicular to the look vector. Two coordinates are set to 1 and the
        // third is solved so the dot product with the look vector is zero whenever the divisor is
        // non-zero. Example: look vector (4, 1, 2) takes the first branch, so x = -(1 + 2) / 4 =
        // -0.75, and -0.75·4 + 1 + 2 = 0.
        if (Math.abs(lookVec[0]) > Math.abs(lookVec[1])) {
            if (Math.abs(lookVec[0]) > Math.abs(lookVec[2])) {
                x = ScalarMath.isExactlyZero(lookVec[0]) ? -(lookVec[1] + lookVec[2]) : -(lookVec[1] + lookVec[2]) / lookVec[0];
                y = 1.0d;
                z = 1.0d;
            } else {
                x = 1.0d;
                y = ScalarMath.isExactlyZero(lookVec[1]) ? -(lookVec[0] + lookVec[2]) : -(lookVec[0] + lookVec[2]) / lookVec[1];
                z = 1.0d;
            }
        } else if (Math.abs(lookVec[1]) > Math.abs(lookVec[2])) {
            x = 1.0d;
            y = 1.0d;
            z = ScalarMath.isExactlyZero(lookVec[2]) ? -(lookVec[0] + lookVec[1]) : -(lookVec[0] + lookVec[1]) / lookVec[2];
        } else {
            x = 1.0d;
            y = ScalarMath.isExactlyZero(lookVec[1]) ? -(lookVec[0] + lookVec[2]) : -(lookVec[0] + lookVec[2]) / lookVec[1];
            z = 1.0d;
        }

        // The lights sit half the zoom distance to either side of the camera. lookPoint + lookVec
        // equals the camera point, because lookVec runs from the look point to the camera.
        final double mag = VecMath.magnitude(lookVec) / 2.0d;
        final double[] lightDir = VecMath.normalize(new double[]{x, y, z});
        final double[] lightPos0 = VecMath.add(VecMath.add(VecMath.scale(lightDir, mag), lookVec), lookPoint);
        final double[] lightPos1 = VecMath.add(VecMath.add(VecMath.scale(lightDir, -mag), lookVec), lookPoint);
        GL2 gl = gLInstance.getGL();
        gl.glEnable(GL2.GL_LIGHTING);
        // A w of 1 makes these positional lights rather than directional ones.
        gl.glLightfv(GL2.GL_LIGHT0, GL2.GL_POSITION, new float[]{(float) lightPos0[0], (float) lightPos0[1], (float) lightPos0[2], 1.0f}, 0);
        gl.glLightfv(GL2.GL_LIGHT1, GL2.GL_POSITION, new float[]{(float) lightPos1[0], (float) lightPos1[1], (float) lightPos1[2], 1.0f}, 0);
        // Cleared so later frames skip repositioning until a point setter or setViewPoint sets the
        // flag again.
        lightingShouldUpdate = false;
    }

    /**
     * Applies the camera with lighting left on.
     */
    public void applyCamera(GLInstance gLInstance) {
        this.applyCamera(gLInstance, true);
    }

    public void redoLights(GLInstance glInstance){
        glInstance.getGL().glEnable(GL2.GL_LIGHTING);
    }

    public void undoLights(GLInstance glInstance){
        glInstance.getGL().glDisable(GL2.GL_LIGHTING);
    }

    /**
     * Pushes viewport, projection and view into GL through the properties. Lights are repositioned
     * only when the flag is set. The on/off step runs last because updateLights always enables
     * lighting, so this final step decides the lighting state.
     */
    public void applyCamera(final GLInstance glInstance, boolean applyLighting) {
        properties.applyToGL(glInstance, projectionState);
        if (lightingShouldUpdate) {
            updateLights(glInstance);
        }

        if (applyLighting) {
            redoLights(glInstance);
        } else {
            undoLights(glInstance);
        }
    }

    /**
     * Applies the same camera through the properties' picking path, centered on window position
     * (x, y).
     */
    public void applyCameraPick(final GLInstance gLInstance, int x, int y) {
        properties.applyPickToGL(gLInstance, projectionState, x, y);
    }

    /**
     * Row-major look-at matrix. The rows are the left, up and forward axes, and each translation
     * is minus that axis dotted with the camera point, so the camera point maps to the origin.
     * Example: camera (0, 0, 10) with forward (0, 0, 1) gives tz = -10, and 1·10 - 10 = 0.
     */
    @SuppressWarnings({"MagicNumber", "MethodWithTooManyParameters"})
    private Matrix calcModelViewMatrix() {
        ViewPoint viewPoint = properties.getCurrentViewPoint();
        final double[] forwardAxis = viewPoint.getNormal();
        final double[] leftAxis = viewPoint.getLeftAxis();
        final double[] upAxis = viewPoint.getUpDir();
        final double lx = leftAxis[0];
        final double ly = leftAxis[1];
        final double lz = leftAxis[2];
        final double ux = upAxis[0];
        final double uy = upAxis[1];
        final double uz = upAxis[2];
        final double fx = forwardAxis[0];
        final double fy = forwardAxis[1];
        final double fz = forwardAxis[2];
        final double[] cameraPoint = viewPoint.getCameraPoint();
        final double tx = -1.0d * VecMath.innerProduct(leftAxis, cameraPoint);
        final double ty = -1.0d * VecMath.innerProduct(upAxis, cameraPoint);
        final double tz = -1.0d * VecMath.innerProduct(forwardAxis, cameraPoint);
        double[] m1 = new double[]{lx, ly, lz, tx};
        double[] m2 = new double[]{ux, uy, uz, ty};
        double[] m3 = new double[]{fx, fy, fz, tz};
        double[] m4 = new double[]{0.0d, 0.0d, 0.0d, 1.0d};
        return new Matrix(new double[][]{m1, m2, m3, m4});
    }

    /**
     * Maps normalized device coordinates to window space: x from [-1, 1] to [0, width], y likewise
     * to [0, height], and depth to [near, far]. Example: width 800 gives sx = tx = 400, so x = -1
     * lands at 0 and x = 1 lands at 800. Depth -1 gives -0.5(far - near) + 0.5(far + near) = near.
     */
    private Matrix calcViewPortMatrix() {
        final Frustum frustum = properties.getFrustum();
        final ViewPort viewPort = properties.getViewPort();
        final double sx = 0.5d * viewPort.getViewPortWidth();
        final double sy = 0.5d * viewPort.getViewPortHeight();
        final double sz = 0.5d * (frustum.getFar() - frustum.getNear());
        final double tx = sx;
        final double ty = sy;
        final double tz = 0.5d * (frustum.getFar() + frustum.getNear());
        double[] m1 = new double[]{sx, 0.0d, 0.0d, tx};
        double[] m2 = new double[]{0.0d, sy, 0.0d, ty};
        double[] m3 = new double[]{0.0d, 0.0d, sz, tz};
        double[] m4 = new double[]{0.0d, 0.0d, 0.0d, 1.0d};
        return new Matrix(new double[][]{m1, m2, m3, m4});
    }


    /**
     * Returns the projection matrix of the current projection state.
     */
    public Matrix calcProjectionMatrix() {
        return projectionState.getProjectionMatrix();
    }


    /**
     * Empties all eight cached matrices, in both precisions. Every point setter calls this, so any
     * later getter rebuilds from the current view point. The projection state itself is not
     * touched.
     */
    public void clearTransformationMatrix() {
        this.transformationMatrix = null;
        this.projectionMatrix = null;
        this.modelViewMatrix = null;

        this.transformationMatrixF = null;
        this.projectionMatrixF = null;
        this.modelViewMatrixF = null;

        this.viewPortMatrix = null;
        this.viewPortMatrixF = null;
    }

    /**
     * Recomputes both factors instead of reading the projectionMatrix and modelViewMatrix caches,
     * so values stored through setProjectionMatrix or setModelViewMatrix do not enter this
     * product.
     */
    private void initTransformationMatrix() {
        transformationMatrix = (calcProjectionMatrix().times(calcModelViewMatrix()));
    }


    /**
     * Lazily rebuilt after any clear. A matrix stored through setTransformationMatrix is returned
     * until the next clear.
     */
    public Matrix getTransformationMatrix() {
        if (transformationMatrix == null) {
            initTransformationMatrix();
        }
        return transformationMatrix;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setTransformationMatrix(Matrix transformationMatrix) {
        this.transformationMatrix = transformationMatrix;
    }

    /**
     * A thing that is not a Thing3D leaves the camera unchanged and reports false.
     */
    public boolean setViewPoint(Thing thing, VIEW_POINT viewPoint, SolidsToNotDraw solidsToNotDraw) {
        if (thing instanceof Thing3D) {
            return setViewPoint((Thing3D) thing, viewPoint, solidsToNotDraw);
        }
        return false;
    }

    /**
     * Only the double-precision viewport cache is emptied. The float one stays until
     * clearViewPortMatrixF or clearTransformationMatrix runs.
     */
    public void clearViewPortMatrix() {
        this.viewPortMatrix = null;
    }

    private void initViewPortMatrix() {
        viewPortMatrix = calcViewPortMatrix();
    }


    public Matrix getViewPortMatrix() {
        if (viewPortMatrix == null) {
            initViewPortMatrix();
        }
        return viewPortMatrix;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setViewPortMatrix(Matrix matrix) {
        viewPortMatrix = matrix;
    }


    public void clearModelViewMatrix() {
        this.modelViewMatrix = null;
    }

    private void initModelViewMatrix() {
        modelViewMatrix = calcModelViewMatrix();
    }


    public Matrix getModelViewMatrix() {
        if (modelViewMatrix == null) {
            initModelViewMatrix();
        }
        return modelViewMatrix;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setModelViewMatrix(Matrix modelViewMatrix) {
        this.modelViewMatrix = modelViewMatrix;
    }


    public void clearProjectionMatrix() {
        this.projectionMatrix = null;
    }

    private void initProjectionMatrix() {
        this.projectionMatrix = calcProjectionMatrix();
    }


    public Matrix getProjectionMatrix() {
        if (projectionMatrix == null) {
            initProjectionMatrix();
        }
        return projectionMatrix;
    }


    public Plane2D makePlane2D(final double[] normal, final double[] upDir) {
        return new Plane2D(normal, upDir);
    }

    /**
     * Projects the thing's 3D bounds width vector into the plane's 2D coordinates. The absolute
     * values of the two components become the width and height of a rectangle anchored at (0, 0).
     */
    public Rectangle2D.Double getModelBounds(final double[] normal, final double[] upDir, Thing root) {
        final Plane2D plane = makePlane2D(normal, upDir);
        Bounds3D bounds = ThingInterrogator.get3DBounds(root);
        double[] projWidthVector = plane.projectOntoOrientedSubspace(bounds.getWidthVector());
        double modelWidth = Math.abs(projWidthVector[0]);
        double modelHeight = Math.abs(projWidthVector[1]);

        return new Rectangle2D.Double(0, 0, modelWidth, modelHeight);
    }

    /**
     * Uses the current view's normal and up direction as the projection plane.
     */
    public Rectangle2D.Double getModelBounds(Thing root) {
        final ViewPoint viewPoint = properties.getCurrentViewPoint();
        final double[] normal = viewPoint.getNormal();
        final double[] upDir = viewPoint.getUpDir();
        return getModelBounds(normal, upDir, root);
    }

    public void setProjectionMatrix(Matrix projectionMatrix) {
        this.projectionMatrix = projectionMatrix;
    }

    /**
     * Stores into the same double-precision field as setProjectionMatrix, leaving the float
     * projection cache untouched.
     */
    public void setProjectionMatrixF(final Matrix projectionMatrix) {
        this.projectionMatrix = projectionMatrix;
    }


    /**
     * One world unit per notch, and positive notches move the camera away. Example: distance 10
     * and notches -3 request 7, which setZoomDistance then clamps.
     */
    public void zoom(final int notches) {
        final double delta = notches * 1.0d;
        final double newDist = getZoomDistance() + delta;
        setZoomDistance(newDist);
    }

    /**
     * Runs from the look point to the camera point, so its length is the zoom distance and its
     * direction is the way the camera faces back from the target.
     */
    private double[] getLookVector() {
        return VecMath.subtract(properties.getCurrentViewPoint().getCameraPoint(), properties.getCurrentViewPoint().getLookPoint());
    }

    public double getZoomDistance() {
        return VecMath.magnitude(getLookVector());
    }

    /**
     * Clamps the distance to the range from the closest zoom distance up to the far plane, then
     * keeps the direction and moves only the camera point. Example: closest 2 and far 400 turn a
     * request of 1 into 2 and a request of 500 into 400. Far is checked second, so it wins if the
     * two limits cross.
     */
    public void setZoomDistance(double newDist) {
        double closestZoomDistance = properties.getClosestZoomDistance();
        if (newDist < closestZoomDistance) {
            newDist = closestZoomDistance;
        }
        double far = properties.getFrustum().getFar();
        if (newDist > far) {
            newDist = far;
        }
        double[] zoomDir = VecMath.normalize(this.getLookVector());
        // normalize yields null for a vector it cannot scale, and in that case the camera stays
        // where it is.
        if (zoomDir != null) {
            double[] newZoomVec = VecMath.scale(zoomDir, newDist);
            setCameraPoint(VecMath.add(newZoomVec, properties.getCurrentViewPoint().getLookPoint()));
        }
    }


    /**
     * Moves the camera and the look point by the same vector, so the view direction and distance
     * are unchanged. The sideways axis is up crossed with the forward direction, the vertical axis
     * is the up direction, and each input unit is 0.01 world units.
     */
    @SuppressWarnings({"MethodReturnOfConcreteClass", "MagicNumber"})
    public void pan(int xPan, int yPan) {
        final double panScale = .01d;
        double dx = xPan * panScale;
        double dy = yPan * panScale;
        final ViewPoint viewPoint = properties.getCurrentViewPoint();
        final double[] cameraPoint = viewPoint.getCameraPoint();
        final double[] lookPoint = viewPoint.getLookPoint();
        final double[] upDir = viewPoint.getUpDir();
        final double[] panXDir = VecMath.normalize(VecMath.cross(upDir, VecMath.subtract(lookPoint, cameraPoint)));
        final double[] panYDir = Arrays.copyOf(upDir, upDir.length);
        final double[] panVec = VecMath.add(VecMath.scale(panXDir, dx), VecMath.scale(panYDir, dy));
        setCameraPoint(VecMath.add(cameraPoint, panVec));
        setLookPoint(VecMath.add(lookPoint, panVec));
    }

    /**
     * Orbits the camera around the look point. Input is scaled by 0.5 degrees per unit, and the
     * axis is the look vector crossed with the on-screen drag vector. The angle is the drag
     * length: xRot 6 and yRot 8 give xr 3 and yr 4, so 5 degrees. The up direction turns by the
     * same matrix so it stays aligned with the camera.
     */
    @SuppressWarnings("MagicNumber")
    public Rotation3D rotate(int xRot, int yRot) {
        if (isRotationLocked()) {
            return null;
        }
        final double rotScale = .5d;
        final double xr = xRot * rotScale;
        final double yr = yRot * rotScale;

        final ViewPoint viewPoint = properties.getCurrentViewPoint();
        final double[] cameraPoint = viewPoint.getCameraPoint();
        final double[] lookPoint = viewPoint.getLookPoint();
        final double[] upDir = viewPoint.getUpDir();
        final double[] rotXDir = VecMath.normalize(VecMath.cross(upDir, VecMath.subtract(lookPoint, cameraPoint)));
        final double[] newPoint = this.getLookVector();
        final double[] rotYDir = Arrays.copyOf(upDir, upDir.length);
        final double[] rotVec = VecMath.add(VecMath.scale(rotXDir, xr), VecMath.scale(rotYDir, yr));
        final double[] rotAxis = VecMath.normalize(VecMath.cross(newPoint, rotVec));
        // A zero drag, or a drag parallel to the look vector, leaves no usable axis, so nothing
        // moves and null is returned.
        if (rotAxis == null || VecMath.magnitude(rotAxis) == 0) {
            return null;
        }
        final double rotation = Math.sqrt(xr * xr + yr * yr);
        Matrix rot = VecMath.rotationMatrixViaDegrees(rotAxis, rotation);
        Matrix pMat = new Matrix(new double[][]{{newPoint[0]}, {newPoint[1]}, {newPoint[2]}});
        double[][] newPointMat = rot.times(pMat).getArray();

        newPoint[0] = newPointMat[0][0];
        newPoint[1] = newPointMat[1][0];
        newPoint[2] = newPointMat[2][0];
        setCameraPoint(VecMath.add(lookPoint, newPoint));
        pMat = new Matrix(new double[][]{{upDir[0]}, {upDir[1]}, {upDir[2]}});
        newPointMat = rot.times(pMat).getArray();
        this.setUpDir(new double[]{newPointMat[0][0], newPointMat[1][0], newPointMat[2][0]});
        return new Rotation3D(rotation, rotAxis);
    }

    @SuppressWarnings({"MethodReturnOfConcreteClass", "MagicNumber"})
    public Rotation3D rotate(float rotation) {
        if (isRotationLocked()) {
            return null;
        }
        final ViewPoint viewPoint = properties.getCurrentViewPoint();
        final double[] cameraPoint = viewPoint.getCameraPoint();
        final double[] lookPoint = viewPoint.getLookPoint();
        double[] upDir = viewPoint.getUpDir();
        final double[] rotAxis = VecMath.normalize(VecMath.subtract(lookPoint, cameraPoint));
        if (rotAxis == null || VecMath.magnitude(rotAxis) == 0) {
            return null;
        }
        upDir = VecMath.applyRotationDegrees(rotation, rotAxis, upDir);
        this.setUpDir(upDir);
        return new Rotation3D(rotation, rotAxis);
    }

    public boolean isRotationLocked() {
        return rotationLocked;
    }

    public void setRotationLocked(boolean rotationLocked) {
        this.rotationLocked = rotationLocked;
    }

    /**
     * Moves the camera to newCamPt and turns the up direction by the rotation between the old and
     * new look vectors, so up keeps its orientation relative to the view. The old forward vector
     * must be read before setCameraPoint replaces the camera point.
     */
    private void updateCameraPointAndUpdir(double[] newCamPt) {
        final ViewPoint viewPoint = properties.getCurrentViewPoint();
        double[] oldForward = VecMath.subtract(viewPoint.getCameraPoint(), viewPoint.getLookPoint());
        double[] newForward = VecMath.subtract(newCamPt, viewPoint.getLookPoint());
        double[][] rotationM = MatrixMath.rotationMat(newForward, oldForward);
        this.setCameraPoint(newCamPt);
        this.setUpDir(MatrixMath.multiply(rotationM, viewPoint.getUpDir()));
    }

    /**
     * Unlike the individual setters, this rebuilds the double transformation matrix at once. The
     * float caches stay empty until they are read.
     */
    public void updateCamera(final double[] cameraPt, final double[] upDir, final double[] lookPoint) {
        setLookPoint(lookPoint);
        setCameraPoint(cameraPt);
        setUpDir(upDir);
        initTransformationMatrix();
    }

	/**
	 * The given camera point only seeds the view: updateLookDistance later places the camera along
	 * the view normal at the projection state's distance. The camera is moved even when false is
	 * returned, which happens if any bounds width is not positive. Unlike the ViewPoint overloads,
	 * this one records no default view point.
	 */
	public boolean setViewPoint(Thing3D thing3D, double[] cameraPoint, double[] upDir, SolidsToNotDraw solidsToNotDraw){
		if (thing3D != null && thing3D.getBoundaryComponent().isPresent()) {
			final Bounds3D bounds= thing3D.getBoundaryComponent().get().get3DBoundsInAssemblyView(solidsToNotDraw);
			final double xWidth = bounds.getXWidth();
			final double yWidth = bounds.getYWidth();
			final double zWidth = bounds.getZWidth();

			this.setLookPoint(bounds.getCenterVector());
			this.setCameraPoint(cameraPoint);
			this.setUpDir(upDir);
			this.updateFrustumBounds(bounds);
			// updateLookDistance moves the camera out along the view normal to the distance the
			// projection state needs, and initTransformationMatrix rebuilds the matrix that the
			// setters cleared.
			this.updateLookDistance(bounds.getCorners());
			this.properties.updateClosestZoomDistance(xWidth, yWidth, zWidth);
			this.lightingShouldUpdate = true;

            this.initTransformationMatrix();

			return ((xWidth > 0) && (yWidth > 0) && (zWidth > 0));
		} else {
			return false;
		}
	}

	/**
	 * Aims at the center of the projected view's bounds using the view's own normal and up
	 * direction for the draw options' visibility. The camera point starts one normal away from the
	 * look point and is then placed by updateLookDistance.
	 */
	public boolean setViewPointFor(IsProjectedView projectedView, LayerDrawOptions drawOptions) {
		if(projectedView != null && projectedView.getThing() != null){
			final Bounds3D bounds= projectedView.get3DBounds(drawOptions);
			final double xWidth = bounds.getXWidth();
			final double yWidth = bounds.getYWidth();
			final double zWidth = bounds.getZWidth();
			final double[] lookPt = bounds.getCenterVector();
			final double[] upDir = projectedView.getUpDir(drawOptions.visibility);
			final double[] normal = projectedView.getNormal(drawOptions.visibility);
			final double[] cameraPt = VecMath.add(normal, lookPt);

			this.setLookPoint(lookPt);
			this.setCameraPoint(cameraPt);
			this.setUpDir(upDir);
			this.updateFrustumBounds(bounds);
			this.updateLookDistance(bounds.getCorners());
			this.properties.updateClosestZoomDistance(xWidth, yWidth, zWidth);
			this.lightingShouldUpdate = true;

			this.initTransformationMatrix();

			return ((xWidth > 0) && (yWidth > 0) && (zWidth > 0));
		} else {
			return false;
		}
	}

    /**
     * Regenerates the boundary before reading bounds so the fit uses current geometry, then
     * delegates to the bounds overload.
     */
    public boolean setViewPoint(Thing thing3D, ViewPoint viewPoint, SolidsToNotDraw solidsToNotDraw) {
        if (thing3D != null && thing3D.getComponent(BoundaryComponent3D.class).isPresent()) {
            thing3D.getComponent(BoundaryComponent3D.class).get().doRegen();
            final Bounds3D bounds= thing3D.getComponent(BoundaryComponent3D.class).get().get3DBounds(solidsToNotDraw);
            return setViewPoint(thing3D, viewPoint, bounds);
        } else {
            return false;
        }
    }

    /**
     * Core fit. The camera point starts at look point + normal, and updateLookDistance then places
     * it along the normal at the distance the projection needs. The resulting view is copied into
     * the properties as the default view point. True only when all three widths are positive,
     * though the camera changes either way.
     */
    public boolean setViewPoint(final Thing thing3D, final ViewPoint viewPoint, final Bounds3D boundsOfThing3D) {
        if (thing3D != null && null != boundsOfThing3D) {
            final double xWidth = boundsOfThing3D.getXWidth();
            final double yWidth = boundsOfThing3D.getYWidth();
            final double zWidth = boundsOfThing3D.getZWidth();
            final double[] lookPt = boundsOfThing3D.getCenterVector();
            final double[] upDir = viewPoint.getUpDir();
            final double[] normal = viewPoint.getNormal();
            final double[] cameraPt = VecMath.add(normal, lookPt);

            this.setLookPoint(lookPt);
            this.setCameraPoint(cameraPt);
            this.setUpDir(upDir);
            this.updateFrustumBounds(boundsOfThing3D);
            this.updateLookDistance(boundsOfThing3D.getCorners());
            this.properties.updateClosestZoomDistance(xWidth, yWidth, zWidth);
            this.lightingShouldUpdate = true;

            this.initTransformationMatrix();
            // Gives the projection state the same bounds again after the matrix rebuild. The
            // transformation matrix built just before used the bounds set by updateFrustumBounds.
            this.setBounds(boundsOfThing3D);
            this.properties.setDefaultViewPoint(this.properties.getCurrentViewPoint().copy());

            return ((xWidth > 0) && (yWidth > 0) && (zWidth > 0));
        }
        return false;
    }

    /**
     * Same fit as the bounds overload, but with assembly-view bounds from the boundary component.
     * It does not call setBounds afterwards.
     */
    public boolean setViewPoint(Thing3D thing3D, ViewPoint viewPoint, boolean applyViewTransforms, SolidsToNotDraw solidsToNotDraw) {
        if (thing3D != null && thing3D.getBoundaryComponent().isPresent()) {
            final Bounds3D bounds= thing3D.getBoundaryComponent().get().get3DBoundsInAssemblyView(solidsToNotDraw);
            final double xWidth = bounds.getXWidth();
            final double yWidth = bounds.getYWidth();
            final double zWidth = bounds.getZWidth();
            final double[] lookPt = bounds.getCenterVector();
            final double[] upDir = viewPoint.getUpDir();
            final double[] normal = viewPoint.getNormal();
            final double[] cameraPt = VecMath.add(normal, lookPt);

            this.setLookPoint(lookPt);
            this.setCameraPoint(cameraPt);
            this.setUpDir(upDir);
            this.updateFrustumBounds(bounds);
            this.updateLookDistance(bounds.getCorners());
            this.properties.updateClosestZoomDistance(xWidth, yWidth, zWidth);
            this.lightingShouldUpdate = true;

            this.initTransformationMatrix();
            this.properties.setDefaultViewPoint(this.properties.getCurrentViewPoint().copy());

            return ((xWidth > 0) && (yWidth > 0) && (zWidth > 0));
        }
        return false;
    }

    /**
     * A null thing leaves the camera alone and returns true. Parts get a builder-made ViewPoint
     * from their own geometry, and other things are aimed axis by axis in setViewPointFrom.
     */
    public boolean setViewPoint(Thing3D thing3D, final VIEW_POINT viewPoint, SolidsToNotDraw solidsToNotDraw) {
        if (thing3D != null) {
            boolean wasGoodView;
            if(thing3D instanceof Part){
                ViewPoint newViewPoint = getViewPointForPart((Part)thing3D, viewPoint, solidsToNotDraw);
                wasGoodView = setViewPoint(thing3D, newViewPoint, solidsToNotDraw);
            } else {
                wasGoodView = setViewPointFrom(thing3D, viewPoint, solidsToNotDraw);
            }
            return wasGoodView;
        }
        return true;
    }

    /**
     * Same routing as the previous overload, but with bounds supplied by the caller instead of
     * read from the boundary component.
     */
    public boolean setViewPoint(Thing3D thing3D, final VIEW_POINT viewPoint, SolidsToNotDraw solidsToNotDraw, Bounds3D boundsOfThing) {
        if (thing3D != null) {
            boolean wasGoodView;
            if(thing3D instanceof Part){
                ViewPoint newViewPoint = getViewPointForPart((Part)thing3D, viewPoint, boundsOfThing);
                wasGoodView = setViewPoint(thing3D, newViewPoint, boundsOfThing);
            } else {
                wasGoodView = setViewPointFrom(thing3D, viewPoint, boundsOfThing);
            }
            return wasGoodView;
        }
        return true;
    }

    /**
     * A thing without a boundary component cannot be fitted and returns false without moving the
     * camera.
     */
    private boolean setViewPointFrom(Thing3D thing3D, final VIEW_POINT viewPoint, SolidsToNotDraw solidsToNotDraw) {
        if(!thing3D.getBoundaryComponent().isPresent()){
            return false;
        }
        final Bounds3D bounds= thing3D.getBoundaryComponent().get().get3DBoundsInAssemblyView(solidsToNotDraw);
        return setViewPointFrom(thing3D, viewPoint, bounds);
    }

    /**
     * Aims along world axes. The look point goes to the bounds center and the camera starts one
     * unit away along the chosen axis, and updateLookDistance later pushes it out. The result is
     * true only when the two widths seen face-on exceed 1, or when all three widths are at least 1
     * for ISOMETRIC. CUSTOM keeps the previous camera point and up direction and moves only the
     * look point.
     */
    private boolean setViewPointFrom(final Thing3D thing3D, final VIEW_POINT viewPoint, final Bounds3D boundsOfThing) {
        boolean wasGoodView = true;
        final double xWidth = boundsOfThing.getXWidth();
        final double yWidth = boundsOfThing.getYWidth();
        final double zWidth = boundsOfThing.getZWidth();
        final double xCenter = boundsOfThing.getXCenter();
        final double yCenter = boundsOfThing.getYCenter();
        final double zCenter = boundsOfThing.getZCenter();
        final ViewPoint currentViewPoint = properties.getCurrentViewPoint();
        // Written on the view point directly, bypassing Camera.setLookPoint, so the caches are
        // cleared by the later setUpDir and the matrix rebuild at the end.
        currentViewPoint.setLookPoint(new double[]{xCenter, yCenter, zCenter});
        switch (viewPoint) {
            case RIGHT:
                currentViewPoint.setCameraPoint(new double[]{xCenter + 1, yCenter, zCenter});
                this.setUpDir(0.0, 0.0, 1.0);
                wasGoodView = (yWidth > 1) && (zWidth > 1);
                break;
            case LEFT:
                currentViewPoint.setCameraPoint(new double[]{xCenter - 1, yCenter, zCenter});
                this.setUpDir(0.0, 0.0, 1.0);
                wasGoodView = (yWidth > 1) && (zWidth > 1);
                break;
            case FRONT:
                currentViewPoint.setCameraPoint(new double[]{xCenter, yCenter - 1, zCenter});
                this.setUpDir(0.0, 0.0, 1.0);
                wasGoodView = (xWidth > 1) && (zWidth > 1);
                break;
            case BACK:
                currentViewPoint.setCameraPoint(new double[]{xCenter, yCenter + 1, zCenter});
                this.setUpDir(0.0, 0.0, 1.0);
                wasGoodView = (xWidth > 1) && (zWidth > 1);
                break;
            case TOP:
                // Panels swap the top and bottom sides, so TOP looks from below the center and
                // BOTTOM from above.
                if(ThingInterrogator.isPanel(thing3D)){
                    currentViewPoint.setCameraPoint(new double[]{xCenter, yCenter, zCenter - 1});
                } else {
                    currentViewPoint.setCameraPoint(new double[]{xCenter, yCenter, zCenter + 1});
                }
                this.setUpDir(0.0, 1.0, 0.0);
                wasGoodView = (xWidth > 1) && (yWidth > 1);
                break;
            case BOTTOM:
                if(ThingInterrogator.isPanel(thing3D)){
                    currentViewPoint.setCameraPoint(new double[]{xCenter, yCenter, zCenter + 1});
                } else {
                    currentViewPoint.setCameraPoint(new double[]{xCenter, yCenter, zCenter - 1});
                }
                this.setUpDir(0.0, 1.0, 0.0);
                wasGoodView = (xWidth > 1) && (yWidth > 1);
                break;
            case ISOMETRIC:
                double[] normal;
                // More than one ThickFace picks the (1, -1, 1) diagonal, otherwise (-1, -1, 1).
                // Example: center (0, 0, 0) with two faces moves the camera to (1, -1, 1) before
                // the distance is set.
                if (ClassCollector.getThingsByClassIn(thing3D, ThickFace.class).size() > 1) {
                    normal = new double[]{1.0, -1.0, 1.0};
                } else {
                    normal = new double[]{-1.0, -1.0, 1.0};
                }
                // Starting above the center with +Y up gives updateCameraPointAndUpdir a known up
                // direction to rotate onto the diagonal.
                currentViewPoint.setCameraPoint(new double[]{xCenter, yCenter, zCenter + 1});
                this.setUpDir(0.0, 1.0, 0.0);
                this.updateCameraPointAndUpdir(VecMath.add(currentViewPoint.getLookPoint(), normal));
                wasGoodView = (xWidth >= 1) && (yWidth >= 1) && (zWidth >= 1);
                break;
            case CUSTOM:
                // CUSTOMview is just to set the look point and not much else
                break;
            default:
                Logger.getInstance().addEntry("error", "programmer forgot to add a case");
                wasGoodView = false;
                break;
        }
        this.updateFrustumBounds(boundsOfThing);
        this.updateLookDistance(boundsOfThing.getCorners());
        this.properties.updateClosestZoomDistance(xWidth, yWidth, zWidth);
        this.lightingShouldUpdate = true;

        this.initTransformationMatrix();
        this.setBounds(boundsOfThing);
        // Records the fitted view as the default view point so it can be returned to later.
        this.properties.setDefaultViewPoint(this.properties.getCurrentViewPoint().copy());
        return wasGoodView;
    }

    /**
     * Static mapping that needs no camera state. CUSTOM and unknown values both give an isometric
     * view, whereas the enum's own getViewPointFor uses the alternate view for CUSTOM.
     */
    public static ViewPoint getViewPointFor(Thing3D thing3d, VIEW_POINT viewPoint){
        ViewPoint newViewPoint;
        switch (viewPoint) {
            case RIGHT:
                newViewPoint = ViewPointBuilder.makeRightViewPoint(thing3d);
                break;
            case LEFT:
                newViewPoint = ViewPointBuilder.makeLeftViewPoint(thing3d);
                break;
            case FRONT:
                newViewPoint = ViewPointBuilder.makeFrontViewPoint(thing3d);
                break;
            case BACK:
                newViewPoint = ViewPointBuilder.makeBackViewPoint(thing3d);
                break;
            case TOP:
                newViewPoint = ViewPointBuilder.makeTopViewPoint(thing3d);
                break;
            case BOTTOM:
                newViewPoint = ViewPointBuilder.makeBottomViewPoint(thing3d);
                break;
            case ISOMETRIC:
                newViewPoint = ViewPointBuilder.makeIsometricViewPoint(thing3d);
                break;
            case CUSTOM:
                newViewPoint = ViewPointBuilder.makeIsometricViewPoint(thing3d);
                break;
            default:
                newViewPoint = ViewPointBuilder.makeIsometricViewPoint(thing3d);
                Logger.getInstance().addEntry("error", "programmer forgot to add a case");
                break;
        }
        return newViewPoint;
    }

    /**
     * A part without a boundary component gets a plain isometric view, and the camera is left
     * untouched.
     */
    private ViewPoint getViewPointForPart(Part part, final VIEW_POINT viewPoint, SolidsToNotDraw solidsToNotDraw) {
        ViewPoint newViewPoint = ViewPointBuilder.makeIsometricViewPoint(part);
        if(!part.getBoundaryComponent().isPresent()){
            return newViewPoint;
        }
        final Bounds3D bounds= part.getBoundaryComponent().get().get3DBounds(solidsToNotDraw);
        return getViewPointForPart(part, viewPoint, bounds);
    }

    /**
     * The bounds supply only the center, which is written into the current look point as a side
     * effect. The returned ViewPoint comes entirely from ViewPointBuilder for the part.
     */
    private ViewPoint getViewPointForPart(final Part part, final VIEW_POINT viewPoint, final Bounds3D boundsOfThing) {
        final double xCenter = boundsOfThing.getXCenter();
        final double yCenter = boundsOfThing.getYCenter();
        final double zCenter = boundsOfThing.getZCenter();
        final ViewPoint currentViewPoint = properties.getCurrentViewPoint();
        currentViewPoint.setLookPoint(new double[]{xCenter, yCenter, zCenter});
        ViewPoint newViewPoint;
        switch (viewPoint) {
            case RIGHT:
                newViewPoint = ViewPointBuilder.makeRightViewPoint(part);
                break;
            case LEFT:
                newViewPoint = ViewPointBuilder.makeLeftViewPoint(part);
                break;
            case FRONT:
                newViewPoint = ViewPointBuilder.makeFrontViewPoint(part);
                break;
            case BACK:
                newViewPoint = ViewPointBuilder.makeBackViewPoint(part);
                break;
            case TOP:
                newViewPoint = ViewPointBuilder.makeTopViewPoint(part);
                break;
            case BOTTOM:
                newViewPoint = ViewPointBuilder.makeBottomViewPoint(part);
                break;
            case ISOMETRIC:
                newViewPoint = ViewPointBuilder.makeIsometricViewPoint(part);
                break;
            case CUSTOM:
                newViewPoint = ViewPointBuilder.makeIsometricViewPoint(part);
                break;
            default:
                newViewPoint = ViewPointBuilder.makeIsometricViewPoint(part);
                Logger.getInstance().addEntry("error", "programmer forgot to add a case");
                break;
        }
        return newViewPoint;
    }

    /**
     * Asks the projection state how far away the camera must be to take in all the corners, then
     * puts the camera at look point + normal × distance. Example: look point at the origin, normal
     * (0, 0, 1) and distance 30 put the camera at (0, 0, 30). A null normal is only logged, and
     * the camera stays put.
     */
    private void updateLookDistance(final List<double[]> corners) {
        final double lookDistance = this.projectionState.calcLookDistance(corners);
        final ViewPoint viewPoint = properties.getCurrentViewPoint();
        double[] zoomDir = viewPoint.getNormal();
        if (zoomDir == null) {
            Logger.getInstance().addEntry("minor", "Appears you are trying to set a camera with no real enclosure");
        } else {
            zoomDir = VecMath.scale(zoomDir, lookDistance);
            this.setCameraPoint(VecMath.add(zoomDir, viewPoint.getLookPoint()));
        }
    }

    /**
     * Gives the bounds to the projection state so that calcLookDistance and the projection matrix
     * work from them.
     */
    private void updateFrustumBounds(Bounds3D bounds) {
        this.projectionState.setBounds(bounds);
    }

    /**
     * Window y is flipped because screen positions count from the top while the window coordinates
     * count from the bottom. Example: height 600 and screen y 100 give winY 500. Depth 0 picks the
     * near plane.
     */
    @SuppressWarnings("MagicNumber")
    public double[] getNearFieldPosition(int[] screenPosition, IThingRenderer renderer) {
        final double winZ = 0.0d;
        final double winX = screenPosition[0];
        final double winY = properties.getViewPort().getViewPortHeight() - screenPosition[1];
        return RendererHelper.fromWindowCoords(new double[]{winX, winY, winZ}, renderer);
    }

    /**
     * Same flip as getNearFieldPosition, but with depth 1, the far plane. Together the two points
     * give a pick ray through the screen position.
     */
    @SuppressWarnings("MagicNumber")
    public double[] getFarFieldPosition(int[] screenPosition, IThingRenderer renderer) {
        final double winZ = 1.0d;
        final double winX = screenPosition[0];
        final double winY = properties.getViewPort().getViewPortHeight() - screenPosition[1];
        return RendererHelper.fromWindowCoords(new double[]{winX, winY, winZ}, renderer);
    }

    public double getFrustumPadding() {
        return getProperties().getFrustum().getFrustumPadding();
    }

    /**
     * Reports the viewport size set by initCamera.
     */
    @SuppressWarnings("WeakerAccess")
    public Dimension getDimensions() {
        final ViewPort viewPort = properties.getViewPort();
        final int width = viewPort.getViewPortWidth();
        final int height = viewPort.getViewPortHeight();
        return new Dimension(width, height);
    }

    /**
     * A camera move changes the light positions and every matrix, so it sets the lighting flag and
     * empties all caches.
     */
    public void setCameraPoint(double[] cameraPoint) {
        properties.getCurrentViewPoint().setCameraPoint(cameraPoint);
        lightingShouldUpdate = true;
        clearTransformationMatrix();
    }

    public GLProjectionState getProjState() {
        return this.projectionState;
    }



    /**
     * Moving the look point changes both the light positions and the view, so it invalidates the
     * same state as setCameraPoint.
     */
    public void setLookPoint(double[] lookPoint) {
        properties.getCurrentViewPoint().setLookPoint(lookPoint);
        lightingShouldUpdate = true;
        clearTransformationMatrix();
    }

    /**
     * Clears the matrix caches but leaves the lighting flag, because updateLights reads only the
     * camera and look points.
     */
    public void setUpDir(double[] upDir) {
        properties.getCurrentViewPoint().setUpDir(upDir);
        clearTransformationMatrix();
    }

    public void setUpDir(double x, double y, double z) {
        setUpDir(new double[]{x, y, z});
    }

    /**
     * Builds a fresh state for the mode, then sizes it from root.
     */
    public void setProjState(final ViewState.PROJECTION_MODE projMode, final Thing root) {
        this.setProjState(projMode);
        this.projectionState.setBounds(root);
    }

    /**
     * Any mode other than PERSPECTIVE gives an orthographic state. The new state is built from the
     * properties alone, so bounds or a fovy percentage given to the old state are not carried
     * over.
     */
    public void setProjState(final ViewState.PROJECTION_MODE projMode) {
        if (projMode == ViewState.PROJECTION_MODE.PERSPECTIVE) {
            this.projectionState = new GLPerspectiveState(this.properties);
        } else {
            this.projectionState = new GLOrthographicState(this.properties);
        }
    }

    public void setProjState(final GLProjectionState projState) {
        this.projectionState = projState;
    }

    /**
     * Only the float viewport cache is emptied. The double one is left as it is.
     */
    public void clearViewPortMatrixF() {
        this.viewPortMatrixF = null;
    }

    private void initViewPortMatrixF() {
        viewPortMatrixF = this.calcViewPortMatrixF();
    }

    public float[][] getViewPortMatrixF() {
        if (viewPortMatrixF == null) {
            initViewPortMatrixF();
        }
        return viewPortMatrixF;
    }

    /**
     * Builds an orthonormal basis from the view normal and up direction and places the axes in
     * columns, with the camera point itself in the bottom row. This layout differs from
     * calcModelViewMatrix, which uses rows and negated dot products.
     */
    @SuppressWarnings({"MagicNumber", "OverlyComplexMethod"})
    private float[][] calcModelViewMatrixF() {
        final ViewPoint viewPoint = properties.getCurrentViewPoint();
        final float[] forwardAxis = viewPoint.getNormalF();
        final float[] leftAxis = VecMath.normalVector(viewPoint.getUpDirF(), forwardAxis);
        final float[] upAxis = VecMath.normalVector(forwardAxis, leftAxis);
        final float[] rightAxis = VecMath.normalize(VecMath.cross(upAxis, viewPoint.getNormalF()));

        final float rx = rightAxis[0];
        final float ry = rightAxis[1];
        final float rz = rightAxis[2];
        final float ux = upAxis[0];
        final float uy = upAxis[1];
        final float uz = upAxis[2];
        final float fx = forwardAxis[0];
        final float fy = forwardAxis[1];
        final float fz = forwardAxis[2];
        final float[] cameraPoint = viewPoint.getCameraPointF();
        float[] m1 = new float[]{rx, ux, fx, 0};
        float[] m2 = new float[]{ry, uy, fy, 0};
        float[] m3 = new float[]{rz, uz, fz, 0};
        float[] m4 = new float[]{cameraPoint[0], cameraPoint[1], cameraPoint[2], 1.0f};
        float[][] modelMat = new float[][]{m1, m2, m3, m4};
        return modelMat;
    }

    public float[][] calcProjectionMatrixF() {
        return projectionState.getProjectionMatrixF();
    }

    private void initModelViewMatrixF() {
        modelViewMatrixF = calcModelViewMatrixF();
    }

    /**
     * Lazily rebuilt from the current view point whenever the cache is null.
     */
    public float[][] getModelViewMatrixF() {
        if (modelViewMatrixF == null) {
            initModelViewMatrixF();
        }
        return modelViewMatrixF;
    }

    public void setModelViewMatrixF(float[][] modelViewMatrixF) {
        this.modelViewMatrixF = modelViewMatrixF;
    }

    private void initProjectionViewMatrixF() {
        projectionMatrixF = this.calcProjectionMatrixF();
    }

    public float[][] getProjectionMatrixF() {
        if (projectionMatrixF == null) {
            initProjectionViewMatrixF();
        }
        return projectionMatrixF;
    }


    /**
     * Empties the float transformation cache so its next read multiplies with this new projection.
     */
    public void setProjectionMatrixF(float[][] projectionMatrixF) {
        this.projectionMatrixF = projectionMatrixF;
        this.transformationMatrixF = null;
    }

    /**
     * Float version of calcViewPortMatrix: it maps [-1, 1] to the viewport in x and y and to
     * [near, far] in depth.
     */
    @SuppressWarnings("MagicNumber")
    private float[][] calcViewPortMatrixF() {
        final Frustum frustum = properties.getFrustum();
        final ViewPort viewPort = properties.getViewPort();
        final float sx = 0.5f * viewPort.getViewPortWidth();
        final float sy = 0.5f * viewPort.getViewPortHeight();
        final float sz = 0.5f * ((float) frustum.getFar() - (float) frustum.getNear());
        final float tx = sx;
        final float ty = sy;
        final float tz = 0.5f * ((float) frustum.getFar() + (float) frustum.getNear());
        float[] m1 = new float[]{sx, 0.0f, 0.0f, tx};
        float[] m2 = new float[]{0.0f, sy, 0.0f, ty};
        float[] m3 = new float[]{0.0f, 0.0f, sz, tz};
        float[] m4 = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
        return new float[][]{m1, m2, m3, m4};
    }

    public float[][] calcProjectionMatrixFloat() {
        return this.projectionState.getProjectionMatrixF();
    }

    /**
     * Unlike the double version, this goes through the cached getters, so float matrices stored
     * through the setters take part in the product.
     */
    private void initTransformationMatrixFloat() {
        transformationMatrixF = MatrixMath.multiply(getProjectionMatrixF(), getModelViewMatrixF());
    }

    public float[][] getTransformationMatrixFloat() {
        if (transformationMatrixF == null) {
            initTransformationMatrixFloat();
        }
        return transformationMatrixF;
    }

    public CameraProperties getProperties() {
        return properties;
    }

    /**
     * Lists the look point, camera point and up direction, separated by Constants.eol.
     */
    @SuppressWarnings("MagicNumber")
    @Override
    public String toString() {
        final ViewPoint viewPoint = properties.getCurrentViewPoint();
        final double[] cameraPoint = viewPoint.getCameraPoint();
        final double[] lookPoint = viewPoint.getLookPoint();
        final double[] upDir = viewPoint.getUpDir();

        final StringBuilder sb = new StringBuilder("Camera:");
        sb.append(Constants.eol);
        sb.append("LookPt: ");
        sb.append(VecMath.displayVector(lookPoint));
        sb.append(Constants.eol);
        sb.append("CameraPt: ");
        sb.append(VecMath.displayVector(cameraPoint));
        sb.append(Constants.eol);
        sb.append("Up: ");
        sb.append(VecMath.displayVector(upDir));

        return sb.toString();
    }

    /**
     * Combines the image-cache hash codes of the properties and the projection state. The cached
     * matrices, the lighting flag and the rotation lock do not enter the key.
     */
    @SuppressWarnings("MagicNumber")
    public Integer createImageCacheHashCode() {
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        hashCodeBuilder.append(this.properties.createImageCacheHashCode());
        hashCodeBuilder.append(this.projectionState.createImageCacheHashCode());
        return hashCodeBuilder.toHashCode();
    }
}
