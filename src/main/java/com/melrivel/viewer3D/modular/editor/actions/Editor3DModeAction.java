/*
 * On each press, wraps the event source and this action's mode in a ModeButtonActionEvent and
 * passes it to the editor's mode manager through onModeToggleAction, then notifies observers.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.IEditor3D;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeButtonActionEvent;

import java.awt.event.ActionEvent;

/**
 * Toolbar action that toggles one editor mode through the editor's mode manager; subclasses give
 * it a name and icon.
 */
public class Editor3DModeAction extends Editor3DAction {
  
  /**
   * Package-private and final: the mode sent on every press, set once by either constructor.
   */
  final EDITOR_MODES mode;
  
  public Editor3DModeAction(Editor3D editor, EDITOR_MODES mode) {
    super(editor);
    this.mode = mode;
  }
  
  public Editor3DModeAction(IEditor3D editor, EDITOR_MODES mode, String actionID) {
    super(editor, actionID);
    this.mode = mode;
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    // With a null editor the press does nothing, not even observer notification.
    if (null != getEditor()) {
      getEditor().getModeManager().onModeToggleAction(new ModeButtonActionEvent(e.getSource(), mode));
      notifyObserver();
    }
  }
  
  public EDITOR_MODES getMode() {
    return mode;
  }
  
}
