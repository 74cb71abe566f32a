/*
 * Adds a green axis marker to each path face in the rendered scene. The markers are drawn only
 * when both axis display options are on and the pass is not a selection render.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;

public class GLFaceAxisDecorator extends AbstractGLAxisDecorator{

    @Override
    protected  final void makeAxisDecoration(GLInstance gLInstance) {

        if(null != gLInstance){
            // Walks every existing non-transient thing under the top thing; faces that already
            // have a decoration are skipped, so repeated calls add markers only for new faces.
            gLInstance.getTopThingToRender().ifPresent(root -> {
                root.streamExistingNonTransient()
                .filter(thing -> thing instanceof PathFace)
                .map(face -> (PathFace) face)
                .filter(face -> !hasDecorationFor(face))
                .forEach(face -> addAxisDecoration(new GLFaceAxisDecoration(face)));
            });
        }
    }
    
        @Override
    void renderDecorations(GLInstance gLInstance, boolean selectionRender) {
        GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
        if (!selectionRender && gLDrawOptions.isShowAxis() && gLDrawOptions.isShowFaceAxis()) {
            super.renderDecorations(gLInstance, selectionRender);
        }
    }
    
    @Override
    GLDecorations.GLDECORATOR_TYPE getGLDecoratorType() {
        return GLDecorations.GLDECORATOR_TYPE.FACE_AXIS;
    }

}
