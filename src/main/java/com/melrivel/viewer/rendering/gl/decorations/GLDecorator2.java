/*
 * Base for scene-wide decorators that GLDecorations runs each frame: each one builds buffers,
 * renders, reports its type for lookup and mode filtering, and reacts to destroy requests.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.things.Thing3D;
import com.melrivel.viewer.rendering.gl.GLInstance;

public abstract class GLDecorator2 {

    /**
     * Starts true; remakeDecorations, which GLDecorations.invalidate calls on every decorator,
     * sets it back to true.
     */
    private boolean makeDecorations = true;

    public boolean isMakeDecorations() {
        return makeDecorations;
    }

    public void setMakeDecorations(boolean makeDecorations) {
        this.makeDecorations = makeDecorations;
    }

    public void remakeDecorations() {
        makeDecorations = true;
    }

    abstract void renderDecorations(GLInstance gLInstance, boolean selectionRender);

    abstract void makeDecorationsVBOs(GLInstance gLInstance);

    abstract GLDecorations.GLDECORATOR_TYPE getGLDecoratorType();

    public abstract void addDecorationDestroy(Thing3D thing3DToRender, GLInstance gLInstanace);
}
