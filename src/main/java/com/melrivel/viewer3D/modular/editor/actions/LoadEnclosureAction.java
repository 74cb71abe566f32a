/*
 * "Open" menu action that hands its editor to the static loadEnclosure of the general viewer
 * LoadEnclosureAction and then notifies observers.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;
import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class LoadEnclosureAction extends Editor3DAction {

  public LoadEnclosureAction(Editor3D editor) {
    super(editor);
    putValue(SHORT_DESCRIPTION, "Open a previous design");
    putValue(NAME, "Open");
    putValue(MNEMONIC_KEY, KeyEvent.VK_O);
    putValue(ACCELERATOR_KEY, EditorKeyBindings.LOAD);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (null != getEditor()) {
      // Written fully qualified because that class has the same simple name as this one.
      com.melrivel.viewer.actions.LoadEnclosureAction.loadEnclosure(getEditor());
      notifyObserver();
    }
  }

}
