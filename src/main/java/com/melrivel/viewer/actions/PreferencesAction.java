/*
 * Opens preference editing through the assembly manager given at construction. The action depends
 * only on that manager, not on the application object the other actions keep.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerAssemblyManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class PreferencesAction extends AbstractAction {

  private final DesignerAssemblyManager assemblyManager;

  public PreferencesAction(DesignerAssemblyManager assemblyManager) {
    this.assemblyManager = assemblyManager;

    putValue(Action.SHORT_DESCRIPTION, "Edit Preferences");
    putValue(Action.NAME, "Preferences");
    putValue(Action.MNEMONIC_KEY, KeyEvent.VK_P);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // A null manager makes the action do nothing instead of throwing.
    if (null != assemblyManager) {
      assemblyManager.preferences();
    }
  }
}
