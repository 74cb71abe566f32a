/*
 * Fetches the highlight decorator from an editor's renderer decorations, looked up by the
 * HIGH_LIGHT type key.
 */
package com.melrivel.viewer3D.modular.editor.interrogators;

import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer.rendering.gl.decorations.GLHighLightDecorator;
import com.melrivel.viewer3D.modular.editor.IEditor3D;

public class Editor3DInterrogator {

    public static GLHighLightDecorator getGLHighLightDecorator(IEditor3D editor) {
        // The cast throws ClassCastException if the decorator under HIGH_LIGHT is of another type.
        return (GLHighLightDecorator) editor.getRenderer().getGLDecorations().getDecorator(GLDecorations.GLDECORATOR_TYPE.HIGH_LIGHT);
    }
}
