/*
 * Adds to the draw-manipulator contract the three things a 3D draw reads: an optional 3D thing to
 * render, the camera and the GL draw options.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.things.Thing3D;
import com.melrivel.viewer.DrawManipulator;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;

import java.util.Optional;

public interface Draw3DManipulator extends DrawManipulator {
    public Optional<Thing3D> getThing3DToRender();

    public Camera getCamera();

    public GLDrawOptions getGLDrawOptions();
}
