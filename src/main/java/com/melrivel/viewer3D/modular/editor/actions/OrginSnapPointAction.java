/*
 * Keeps the origin snap point flag in the shared draw options equal to a toggle component's
 * selected state, then repaints the canvas and notifies observers.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer3D.modular.Draw3DManipulator;

import java.awt.event.ActionEvent;

public class OrginSnapPointAction extends DesignerAction {

  private final Draw3DManipulator renderHandler;

  public OrginSnapPointAction(Draw3DManipulator renderHandler) {
    this.renderHandler = renderHandler;
     setShortDescription("Add or remove origin snap points.");
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // A null render handler, or a source that is not an ActionableComponent, makes the press a
    // no-op.
    if (null != renderHandler && e.getSource() instanceof ActionableComponent) {
      GLDrawOptions gLDrawOptions = renderHandler.getGLDrawOptions();
      gLDrawOptions.showOriginSnapPoints = ((ActionableComponent)e.getSource()).isSelected();
      renderHandler.repaintCanvas();
      notifyObserver();
    }
  }

}
