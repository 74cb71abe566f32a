/*
 * Builds one GLBendAxisDecoration for each PathBend among the top rendered thing's bends, skipping
 * bends that already have one. It draws them only in normal passes, and only when both the axis
 * option and the bend-axis option are on.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;

public class GLBendAxisDecorator extends AbstractGLAxisDecorator {

    public GLBendAxisDecorator() {
    }

    @Override
    protected final void makeAxisDecoration(GLInstance gLInstance) {
        if (null != gLInstance) {
            gLInstance.getTopThingToRender().ifPresent(thingToRender -> ThingExplorer.getBends(thingToRender).stream()
                    .filter(thing -> thing instanceof PathBend)
                    .filter(bend -> !hasDecorationFor(bend))
                    .forEach(bend -> addAxisDecoration(new GLBendAxisDecoration(bend))));
        }
    }

    @Override
    void renderDecorations(GLInstance gLInstance, boolean selectionRender) {
        GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
        // Selection passes never draw bend axes, so they cannot be picked.
        if (!selectionRender && gLDrawOptions.isShowAxis() && gLDrawOptions.isShowBendAxis()) {
            super.renderDecorations(gLInstance, selectionRender);
        }
    }

    @Override
    GLDecorations.GLDECORATOR_TYPE getGLDecoratorType() {
        return GLDecorations.GLDECORATOR_TYPE.BEND_AXIS;
    }

}
