/*
 * Keeps the center snap point flag in the shared draw options equal to a toggle component's
 * selected state, then repaints the canvas and notifies observers.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer3D.modular.Draw3DManipulator;

import java.awt.event.ActionEvent;

public class CenterSnapPointsAction extends DesignerAction {

  private final Draw3DManipulator renderHandler;

  public CenterSnapPointsAction(Draw3DManipulator renderHandler) {
    this.renderHandler = renderHandler;
    setShortDescription("Add or remove center snap points.");
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (null != renderHandler && e.getSource() instanceof ActionableComponent) {
      GLDrawOptions gLDrawOptions = renderHandler.getGLDrawOptions();
      // The flag is copied from the component rather than flipped, so after each press it matches
      // the button's shown state.
      gLDrawOptions.showCenterSnapPts = ((ActionableComponent)e.getSource()).isSelected();
      renderHandler.repaintCanvas();
      notifyObserver();
    }
  }

}
