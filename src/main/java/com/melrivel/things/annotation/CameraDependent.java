package com.melrivel.things.annotation;

import com.melrivel.viewer.rendering.gl.GLInstance;

/**
 * Implemented by elements whose display depends on the current camera view.
 */
public interface CameraDependent {

    /**
     * Change display in response to a camera
     * @param gLInstance a gl instance to use to render the camera dependent element
     */
    void updateForView(GLInstance gLInstance);
}
