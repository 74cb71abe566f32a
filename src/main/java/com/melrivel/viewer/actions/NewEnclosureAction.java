/*
 * Opens the dialog for starting a new assembly from a template, with mnemonic N, accelerator Alt+N
 * and a small icon loaded from the class path. The work is handed to the editor package's action
 * of the same simple name.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.viewer.designeractions.DesignerAction;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class NewEnclosureAction extends DesignerAction {
  private DesignerApplication app;

  public NewEnclosureAction(DesignerApplication app) {
    this.app = app;

    putValue(Action.SHORT_DESCRIPTION, "New Enclosure from template");
    putValue(Action.NAME, "New");
    putValue(Action.MNEMONIC_KEY, KeyEvent.VK_N);
    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.ALT_MASK));

    // The icon must be on the class path: getResource returns null otherwise, and the ImageIcon
    // URL constructor then fails.
    URL imageURL = getClass().getClassLoader().getResource("com/melrivel/icons/new.png");
    ImageIcon icon = new ImageIcon(imageURL);
    putValue(SMALL_ICON, icon);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // invokeLater opens the dialog after the current event has been handled. The fully qualified
    // name is needed because this class has the same simple name.
    EventQueue.invokeLater(() -> com.melrivel.viewer3D.modular.editor.actions.NewEnclosureAction.openNewAssemblyDialog(app));
  }
}
