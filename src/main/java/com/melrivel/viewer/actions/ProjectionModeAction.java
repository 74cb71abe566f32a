/*
 * Switches the renderer between orthographic and perspective projection based on a checkbox menu
 * item's state, then redraws. Swing toggles the checkbox before firing the action, so a selected
 * box means orthographic and a cleared box means perspective.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.utils.viewgenerators.ViewState;
import com.melrivel.viewer.rendering.Renderer3D;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.KeyStroke;

public class ProjectionModeAction extends AbstractAction {

  private final DesignerApplication app;

  public ProjectionModeAction(DesignerApplication app) {
    this.app = app;
    putValue(Action.SHORT_DESCRIPTION, "Use Orthographic Projection");
    putValue(Action.NAME, "Use Orthographic Projection");
    putValue(Action.MNEMONIC_KEY, KeyEvent.VK_O);
    // The accelerator is Ctrl+O, while the load actions use Alt+O.
    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Renderer3D renderer = app.getRenderer();

    if (renderer != null) {
      // A source that is not a JCheckBoxMenuItem is ignored, just like a call made while there is
      // no renderer.
      if (e.getSource() instanceof JCheckBoxMenuItem) {
        ViewState.PROJECTION_MODE projMode = ((JCheckBoxMenuItem) e.getSource()).isSelected() ? ViewState.PROJECTION_MODE.ORTHOGRAPHIC : ViewState.PROJECTION_MODE.PERSPECTIVE;
        renderer.setProjectionState(projMode);
        // The redraw comes right after the state is set, so the new projection shows at once.
        renderer.redisplay();
      }
    }
  }
}
