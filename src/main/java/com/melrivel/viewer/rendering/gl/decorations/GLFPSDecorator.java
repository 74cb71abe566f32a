/*
 * Wraps a single FPS overlay as a scene-wide decorator, drawn only outside selection passes and
 * when the config enables it.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.config.Config;
import com.melrivel.things.Thing3D;
import com.melrivel.viewer.rendering.gl.GLInstance;

import java.util.ArrayList;
import java.util.List;

public class GLFPSDecorator extends GLDecorator2{
    private final List<GLFPSDecoration> FPSDecorations = new ArrayList();

    public GLFPSDecorator() {
        makeFPSDecorations();
    }
    
    
    @Override
    void renderDecorations(GLInstance gLInstance, boolean selectionRender) {
        if(!selectionRender && Config.Instance().isShowEditor3DFPS()){
            FPSDecorations.forEach(decoration -> decoration.renderDecoration(gLInstance, selectionRender));
        }
    }
    
    /**
     * Recreates the overlay when addDecorationDestroy has emptied the list, so a destroy request
     * only restarts the counter at the next draw.
     */
    @Override
    void makeDecorationsVBOs(GLInstance gLInstance) {
        if(FPSDecorations.isEmpty())
            makeFPSDecorations();
    }
    
    private void makeFPSDecorations(){
        FPSDecorations.add(new GLFPSDecoration());
    }

    @Override
    GLDecorations.GLDECORATOR_TYPE getGLDecoratorType() {
        return GLDecorations.GLDECORATOR_TYPE.FPS;
    }

    @Override
    public void addDecorationDestroy(Thing3D thing3DToRender, GLInstance gLInstnace) {
        FPSDecorations.clear();
    }
    
}
