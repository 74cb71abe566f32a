/*
 * Keeps one axis decoration per Part found under the top thing to render. These are drawn only
 * when the draw options have both axes and part axes switched on and the pass is not a selection
 * pass. The drawing itself is done by AbstractGLAxisDecorator.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.things.Part;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;

public class GLPartAxisDecorator extends AbstractGLAxisDecorator {

    @Override
    protected void makeAxisDecoration(final GLInstance glInstance) {
        //make decorations for Parts that don't have one yet

        if (null != glInstance) {
            // Only existing, non-transient Parts without a decoration are added, so repeated calls
            // add decorations just for newly found Parts. A null instance or a missing top thing
            // adds nothing.
            glInstance.getTopThingToRender().ifPresent(
                root -> root.streamExistingNonTransient()
                    .filter(aThing -> aThing instanceof Part)
                    .map(p -> (Part) p)
                    .filter(p -> !this.hasDecorationFor(p))
                    .forEach(p -> this.addAxisDecoration(new GLPartAxisDecoration(p)))
            );
        }

    }

    /**
     * Responsible for drawing the part axes when they are shown
     *
     * @param glInstance
     */
    @Override
    void renderDecorations(final GLInstance glInstance, final boolean selectionRender) {

        final GLDrawOptions gLDrawOptions = glInstance.getGlDrawOptions();

        if (!selectionRender && gLDrawOptions.isShowAxis() && gLDrawOptions.isShowPartAxis())
        {
            super.renderDecorations(glInstance, selectionRender);
        }

    }

    @Override
    GLDecorations.GLDECORATOR_TYPE getGLDecoratorType() {
        return GLDecorations.GLDECORATOR_TYPE.PART_AXIS;
    }

}
