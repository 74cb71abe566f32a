/*
 * Menu action that, each time it is performed, builds a new library dialog and shows it opened on
 * its cutouts panel.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.library.LibraryDlg;
import com.melrivel.library.LibraryPanels;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.event.KeyEvent;

public class OpenLibraryManagerAction extends DesignerAction {

  private DesignerApplication app;

  public OpenLibraryManagerAction(DesignerApplication app) {
    super("");
    this.app = app;
    setShortDescription("Open the Library Manager");
    setName("Open Library Manager");
    setMnemonicKey(KeyEvent.VK_O);
  }

  @Override
  public void actionPerformed(DesignerActionEvent e) {
    // A fresh dialog is created on every invocation, so no dialog state is kept between uses of
    // this action.
    LibraryDlg lib = new LibraryDlg(false);
    lib.showModal(LibraryPanels.CUTOUTS);
  }
}
