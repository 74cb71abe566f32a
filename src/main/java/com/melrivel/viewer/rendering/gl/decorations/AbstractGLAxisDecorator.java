/*
 * Holds the axis decorations for a decorator and drives their build and draw passes.
 * makeDecorationsVBOs builds only when the make flag is set and the list is empty. It clears the
 * flag, lets the subclass fill the list through makeAxisDecoration, and then has each decoration
 * drop its graphics. remakeDecorations empties the list so that the next build starts over.
 * Drawing forces the fill state for the pass and restores the previous draw-state option
 * afterwards.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.jogamp.opengl.GL2;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractGLAxisDecorator extends GLDecorator2 {

    protected final List<AbstractGLAxisDecoration> axisDecorations = new ArrayList<>();

    @Override
    public void remakeDecorations() {
        super.remakeDecorations();
        // Clearing is needed because makeDecorationsVBOs builds only into an empty list.
        axisDecorations.clear();
    }

    @Override
    void renderDecorations(GLInstance gLInstance, boolean selectionRender) {
        GL2 gl = gLInstance.getGL();

        GLDrawOptions drawOptions = gLInstance.getGlDrawOptions();
        // The previous state is saved so that it can be restored once the loop ends.
        GLDrawOptions.GL_DRAW_STATE oldDrawState = drawOptions.getGLDrawState();
        drawOptions.setGLDrawState(GLDrawOptions.GL_DRAW_STATE.FILL);
        gl.glPolygonMode(GL2.GL_FRONT_AND_BACK, GL2.GL_FILL);

        for (AbstractGLAxisDecoration axisDecoration : getAxisDecorations()) {
            axisDecoration.renderDecoration(gLInstance, selectionRender);
        }

        drawOptions.setGLDrawState(oldDrawState);
    }

    public void addAxisDecoration(AbstractGLAxisDecoration axisDecoration) {
        axisDecorations.add(axisDecoration);
    }

    protected List<AbstractGLAxisDecoration> getAxisDecorations() {
        return axisDecorations;
    }

    protected abstract void makeAxisDecoration(GLInstance gLInstance);

    @Override
    void makeDecorationsVBOs(GLInstance gLInstance) {
        if (isMakeDecorations()) {
            // The flag is cleared even when gLInstance is null or the list is not empty, so
            // nothing is built until the flag is set again.
            setMakeDecorations(false);
            List<AbstractGLAxisDecoration> axisDecs = getAxisDecorations();

            if (null != gLInstance && axisDecs.isEmpty()) {
                GLDrawOptions drawOptions = gLInstance.getGlDrawOptions();
                // The fill state is put back after building.
                GLDrawOptions.GL_DRAW_STATE oldDrawState = drawOptions.getGLDrawState();
                drawOptions.setGLDrawState(GLDrawOptions.GL_DRAW_STATE.FILL);

                makeAxisDecoration(gLInstance); //fills axisDecorations

                for (AbstractGLAxisDecoration axisDecoration : getAxisDecorations()) {
                    axisDecoration.makeDecorationVBOs(gLInstance);
                }
                drawOptions.setGLDrawState(oldDrawState);
            }
        }
    }

    @Override
    public void addDecorationDestroy(Thing3D thing3DToRender, GLInstance gLInstance) {
        for (AbstractGLAxisDecoration decoration : getAxisDecorations()) {
            gLInstance.addThingVBOsToDestroy(decoration.axisOriginSphere);
            gLInstance.addThingVBOsToDestroy(decoration.xAxisArrow);
            gLInstance.addThingVBOsToDestroy(decoration.xAxisCylinder);
            gLInstance.addThingVBOsToDestroy(decoration.yAxisArrow);
            gLInstance.addThingVBOsToDestroy(decoration.yAxisCylinder);
            gLInstance.addThingVBOsToDestroy(decoration.zAxisArrow);
            gLInstance.addThingVBOsToDestroy(decoration.zAxisCylinder);
        }
    }

    /**
     * Decorations whose reference no longer resolves never match; makeAxisDecoration uses this to
     * avoid adding a second decoration for the same bend.
     */
    protected boolean hasDecorationFor(Thing thing) {
        return getAxisDecorations().stream()
                .filter(decoration -> decoration.thing3D.getRef().isPresent())
                .anyMatch(decoration -> decoration.thing3D.getRef().get().equals(thing));
    }
}
