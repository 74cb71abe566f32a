/*
 * Declares a renderer for a Thing in the viewer, with camera control by gesture events or by
 * integer deltas for zoom, rotate and pan, access to the GL instance and draw options, and several
 * invalidate and redisplay variants. The default methods read the camera matrices and viewport as
 * plain arrays, and push and translate the current GL matrix. They work only through getCamera and
 * getGLInstance, so an implementation gets them by supplying those two.
 */
package com.melrivel.viewer;

import com.melrivel.smt4j.event.gesture.DragGestureEvent;
import com.melrivel.smt4j.event.gesture.PinchGestureEvent;
import com.melrivel.smt4j.event.gesture.RotateGestureEvent;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.ViewPort;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;

import java.util.Optional;

public interface IThingRenderer {
    boolean isSelectionRenderState();

    Optional<? extends Thing> getThingToRender();

    void zoomByGesture(PinchGestureEvent e);

    void zoom(int Y);

    void rotateByGesture(RotateGestureEvent e);

    void rotate(int i, int j);

    void panByGesture(DragGestureEvent evt);

    void pan(int distanceX, int distanceY);

    GLInstance getGLInstance();

    GLDrawOptions getGLDrawOptions();

    void reset();

    Camera getCamera();

    void setThingToRender(Thing3D thingToRender);

    Optional<Assembly> getRootAssem();

    void redisplay();

    void invalidate(boolean regenTextures);

    void invalidateQuietly();

    void invalidateThingToRender();

    void invalidateThingToRenderAndRedisplay();

    /** The camera's model-view matrix, column-packed as OpenGL takes it. */
    default double[] getModelViewMat() {
        return getCamera().getModelViewMatrix().getColumnPackedCopy();
    }

    /** The camera's projection matrix, column-packed as OpenGL takes it. */
    default double[] getProjectionMat() {
        return getCamera().getProjectionMatrix().getColumnPackedCopy();
    }

    /** The viewport as x offset, y offset, width and height. */
    default int[] getViewPort() {
        // The viewport is read from the camera's properties on each call, so the array follows the
        // camera's current size.
        ViewPort viewPort = getCamera().getProperties().getViewPort();
        return new int[]{viewPort.getViewPortXOffset(), viewPort.getViewPortYOffset(),
                viewPort.getViewPortWidth(), viewPort.getViewPortHeight()};
    }

    /**
     * This pushes without a matching pop, so a caller that pushes must pop the GL matrix stack
     * itself to keep it balanced.
     */
    default void pushMatrix() {
        getGLInstance().getGL().glPushMatrix();
    }

    default void translate(double x, double y, double z) {
        getGLInstance().getGL().glTranslated(x, y, z);
    }
}
