/*
 * Copies a toggle component's selected state into the renderer's snapPointsVisibleAllWays draw
 * option and repaints, so the toggle decides whether snap points stay visible.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer3D.modular.Draw3DManipulator;

import java.awt.event.ActionEvent;

public class SnapPointsVisibleAction extends DesignerAction  {
    
    /**
     * Supplies both the draw options and the repaint; when it is null, every event is ignored.
     */
    private final Draw3DManipulator renderHandler;

    public SnapPointsVisibleAction(final Draw3DManipulator draw3DManipulator){
        this.renderHandler = draw3DManipulator;
        setShortDescription("Sets all snap points that are on visible.");
    }

    @Override
    public void actionPerformed(ActionEvent e ){
        // Only ActionableComponent sources are handled, because the option is set from their
        // selected state rather than flipped.
        if (null != renderHandler && e.getSource() instanceof ActionableComponent) {  
            GLDrawOptions gldo = this.renderHandler.getGLDrawOptions();
            gldo.snapPointsVisibleAllWays = ((ActionableComponent) e.getSource()).isSelected();
            this.renderHandler.repaintCanvas();
            notifyObserver();
        } 
    }

}
