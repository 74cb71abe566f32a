/*
 * Tracks the one object under the pointer and draws it as a thick outline. Each hover-change event
 * drops the current decoration, sets the make flag, and builds a new GLHoverDecoration only for a
 * Thing3D whose selectable ID does not contain "SnapPoint". Render and buffer building do nothing
 * while no decoration is held. addDecorationDestroy queues the hovered thing's buffers for
 * destruction and forgets the decoration.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.jogamp.opengl.GL2;
import com.melrivel.things.Selectable;
import com.melrivel.things.Thing3D;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.listeners.HoverObjectChangedListener;

import java.util.Optional;

public class GLHoverDecorator extends GLDecorator2 implements HoverObjectChangedListener {

    /**
     * Null when nothing is hovered or the hovered object was excluded.
     */
    private GLHoverDecoration hoverDecoration;

    @Override
    void renderDecorations(GLInstance glInstance, boolean selectionRender) {

        // Nothing is drawn in a selection render or while nothing is hovered.
        if (!selectionRender && null != hoverDecoration) {

            GL2 gl = glInstance.getGL();

            GLDrawOptions glDrawOptions = glInstance.getGlDrawOptions();
            GLDrawOptions.GL_DRAW_STATE oldDrawState = glDrawOptions.getGLDrawState();

            gl.glLineWidth(3);
            gl.glColorMask(true, true, true, true);
            gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_LINE);
            // GLHoverDecoration then applies its own state on top and restores this one, and this
            // method restores the caller's state afterwards.
            glDrawOptions.setGLDrawState(GLDrawOptions.GL_DRAW_STATE.VISIBLE_LINES_FILL);
            glDrawOptions.setTessellateBoundaryOnly(true);
            

            hoverDecoration.renderDecoration(glInstance, selectionRender);

            gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_FILL);
            glDrawOptions.setTessellateBoundaryOnly(false);
            glDrawOptions.setGLDrawState(oldDrawState);
        }
    }


   @Override
    void makeDecorationsVBOs(GLInstance glInstance) {
        // The decoration's makeDecorationVBOs disposes its graphics component, so the next render
        // recreates it.
        if (null != hoverDecoration && isMakeDecorations()) {
            hoverDecoration.makeDecorationVBOs(glInstance);
        }
    }

    @Override
    GLDecorations.GLDECORATOR_TYPE getGLDecoratorType() {
        return GLDecorations.GLDECORATOR_TYPE.HOVER;
    }

   
    @Override
    public void addDecorationDestroy(Thing3D thing3DToRender, GLInstance instance) {
        if (null != hoverDecoration) {
            hoverDecoration.getActualSolid().ifPresent(hoverSolid -> {
                instance.addThingVBOsToDestroy(hoverSolid);
            });
        }
        hoverDecoration = null;
    }

    @Override
    public void onHoverObjChanged(DesignerActionEvent evt) {
        setMakeDecorations(true);
        // Cleared first so that when the new hover is absent or excluded, no stale decoration
        // stays drawn.
        hoverDecoration = null;
        makeHoverDecoration(evt.getHover().getHoverThing());
    }
    
        private void makeHoverDecoration(Optional<Selectable> newHoverObj) {

        // For example, a hovered object whose ID contains "SnapPoint" leaves hoverDecoration null,
        // as does any hover object that is not a Thing3D.
        if (newHoverObj.isPresent() && newHoverObj.get() instanceof Thing3D
                && !newHoverObj.get().getSelectableID().contains("SnapPoint")) {
            hoverDecoration = new GLHoverDecoration((Thing3D) newHoverObj.get());
        }
    }

}
