/*
 * Copies a toggle component's selected state into the renderer's showProfileSnapPts draw option
 * and repaints, so profile snap points appear or disappear with the toggle. It works on a
 * Draw3DManipulator rather than an editor, and reads its GLDrawOptions from it.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer3D.modular.Draw3DManipulator;

import java.awt.event.ActionEvent;

public class ProfileSnapPointsAction extends DesignerAction  {
    
    /**
     * Supplies both the draw options and the repaint; when it is null, every event is ignored.
     */
    private final Draw3DManipulator renderHandler;

    public ProfileSnapPointsAction(final Draw3DManipulator draw3DManipulator){
        this.renderHandler = draw3DManipulator;
        setShortDescription("Add or remove profile snap points.");
    }

    @Override
    public void actionPerformed(ActionEvent e ){
        // Sources that are not ActionableComponent are skipped, because the new value is read from
        // their selected state.
        if (null != renderHandler && e.getSource() instanceof ActionableComponent) {   
            GLDrawOptions gldo = this.renderHandler.getGLDrawOptions();
            gldo.showProfileSnapPts = ((ActionableComponent) e.getSource()).isSelected();
            this.renderHandler.repaintCanvas();
            notifyObserver();
        } 
    }

}
