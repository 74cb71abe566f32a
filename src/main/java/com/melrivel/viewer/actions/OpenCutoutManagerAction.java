/*
 * Shows the cutout library dialog each time the action fires; actionPerformed does not read the
 * stored application.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.library.LibraryDlg;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class OpenCutoutManagerAction extends AbstractAction {
  private DesignerApplication app;

  public OpenCutoutManagerAction(DesignerApplication app) {
    this.app = app;

    putValue(Action.SHORT_DESCRIPTION, "Open the Cutout Manager");
    putValue(Action.NAME, "Open Cutout Manager");
    putValue(Action.MNEMONIC_KEY, KeyEvent.VK_O);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // A new LibraryDlg is built on every call, with false passed to its constructor, and is then
    // shown through showModal.
    LibraryDlg lib = new LibraryDlg(false);
    lib.showModal();
  }
}
