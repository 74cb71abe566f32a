/*
 * Shows or hides one part through the show/hide manipulator. On each press the stored ID becomes a
 * new DesignerID, passed as the first argument of updateDndListForRenderedThing3D when the toggle
 * is deselected and as the second when it is selected; the other argument is null.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.things.id.DesignerID;
import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer3D.modular.ShowHide3DManipulator;

import java.awt.event.ActionEvent;

public class PartVisibleToggleAction extends DesignerAction {

  private final String partDisplayName;
  private final String ID;
  private final ShowHide3DManipulator showHide3DManipulator;

  public PartVisibleToggleAction(ShowHide3DManipulator showHide3DManipulator, String partName, String ID) {
    partDisplayName = partName;
    // Kept as a string; a new DesignerID is built from it on every press.
    this.ID = ID;
    this.showHide3DManipulator = showHide3DManipulator;
    setShortDescription("Make " + partDisplayName + " visible or not visible.");
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // A null manipulator, or a source that is not an ActionableComponent, makes the press a no-op.
    if (null != showHide3DManipulator && e.getSource() instanceof ActionableComponent) {
      ActionableComponent comp = (ActionableComponent) e.getSource();
      // Argument order carries the meaning: swapping the two calls would invert what the toggle
      // does.
      if (!comp.isSelected()) {
        showHide3DManipulator.updateDndListForRenderedThing3D(new DesignerID(ID), null);
      } else {
        showHide3DManipulator.updateDndListForRenderedThing3D(null, new DesignerID(ID));
      }
      notifyObserver();
    }
  }

}
