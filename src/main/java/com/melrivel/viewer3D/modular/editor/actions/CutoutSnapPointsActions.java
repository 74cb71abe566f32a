/*
 * Sets the origin snap point flag in the shared draw options from a toggle component's selected
 * state and repaints the canvas. It then relabels that same component "Origins: On" or "Origins:
 * Off" and notifies observers.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer3D.modular.Draw3DManipulator;

import java.awt.event.ActionEvent;

public class CutoutSnapPointsActions extends DesignerAction {

  private final Draw3DManipulator renderHandler;

  public CutoutSnapPointsActions(Draw3DManipulator renderHandler) {
    this.renderHandler = renderHandler;
    setShortDescription("Turns on origin snap points.");
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (null != renderHandler && e.getSource() instanceof ActionableComponent) {
      GLDrawOptions gLDrawOptions = renderHandler.getGLDrawOptions();
      gLDrawOptions.showOriginSnapPoints = ((ActionableComponent)e.getSource()).isSelected();
      renderHandler.repaintCanvas();
      // The label is built from the flag just written, so the text matches what the repaint draws.
      updateName("Origins", ((ActionableComponent)e.getSource()), gLDrawOptions.showOriginSnapPoints);
     notifyObserver();
    }
  }

  /**
   * Appends ": On" or ": Off" to the text; for example, ("Origins", true) sets the label to
   * "Origins: On".
   */
  private void updateName(String text, ActionableComponent comp, boolean onOff) {
    if (onOff) comp.setText(text + ": On");
    else  comp.setText(text + ": Off");
  }

}
