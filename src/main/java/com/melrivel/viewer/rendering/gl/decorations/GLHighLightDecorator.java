/*
 * Keeps a list of highlight decorations and draws them as thick outlines, but only when the pass
 * is not a selection render. makeDecorationsVBOs rebuilds their buffers only while the inherited
 * make flag is set. addDecorationDestroy queues each decoration's thing for buffer destruction and
 * empties the list. Rendering and building both switch the shared GLDrawOptions state, call every
 * decoration, and then restore the saved state, so each decoration runs under the state chosen
 * here.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.jogamp.opengl.GL2;
import com.melrivel.things.Thing3D;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;

import java.util.ArrayList;
import java.util.List;

public class GLHighLightDecorator extends GLDecorator2 {

    private final List<GLHighLightDecoration> decorations = new ArrayList<>();

    @Override
    void renderDecorations(GLInstance glInstance, boolean selectionRender) {
        if (!selectionRender) {

            GL2 gl = glInstance.getGL();
            GLDrawOptions glDrawOptions = glInstance.getGlDrawOptions();
            // Saved here and put back after the loop, so renderers drawn later see the draw state
            // they had before.
            GLDrawOptions.GL_DRAW_STATE oldDrawState = glDrawOptions.getGLDrawState();

            gl.glLineWidth(3);
            gl.glColorMask(true, true, true, true);

            // With polygons rasterised as edges at the 3-pixel width set above, each highlighted
            // solid shows as an outline. Fill mode is set back once the loop ends.
            gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_LINE);

            glDrawOptions.setGLDrawState(GLDrawOptions.GL_DRAW_STATE.VISIBLE_LINES_FILL);
            // Boundary-only tessellation is switched on for the decorations and off again after
            // the loop.
            glDrawOptions.setTessellateBoundaryOnly(true);
            
            for (GLDecoration selectionDecoration : decorations) {
                selectionDecoration.renderDecoration(glInstance, selectionRender);
            }
            gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_FILL);
            glDrawOptions.setTessellateBoundaryOnly(false);
            glDrawOptions.setGLDrawState(oldDrawState);
        }
    }

    @Override
    void makeDecorationsVBOs(GLInstance glInstance) {
        if (isMakeDecorations()) {
            // The flag is cleared before building, so the buffers are rebuilt once per request
            // rather than on every call.
            setMakeDecorations(false);
            
            GLDrawOptions glDrawOptions = glInstance.getGlDrawOptions();
            GLDrawOptions.GL_DRAW_STATE oldDrawState = glDrawOptions.getGLDrawState();
            
            glDrawOptions.setGLDrawState(GLDrawOptions.GL_DRAW_STATE.FILL);

            for (GLDecoration selectionDecoration : decorations) {
                selectionDecoration.makeDecorationVBOs(glInstance);
            }
            
            glDrawOptions.setGLDrawState(oldDrawState );
        }
    }

    public void addDecoration(GLHighLightDecoration decoration) {
              // contains relies on GLHighLightDecoration's equals, so adding an equal decoration
              // again is ignored.
              if (!decorations.contains(decoration)) {
            decorations.add(decoration);
        }  
    }

    @Override
    GLDecorations.GLDECORATOR_TYPE getGLDecoratorType() {
        return GLDecorations.GLDECORATOR_TYPE.HIGH_LIGHT;
    }

  
    @Override
    public void addDecorationDestroy(Thing3D thing3DToRender, GLInstance instance) {
        // Each thing is queued before the list is cleared, so later renders draw nothing until new
        // decorations are added.
        decorations.forEach(decoration -> {
            decoration.getActualSolid().ifPresent(solid -> {
                instance.addThingVBOsToDestroy(solid);
            });
        });
        decorations.clear();
    }
}
