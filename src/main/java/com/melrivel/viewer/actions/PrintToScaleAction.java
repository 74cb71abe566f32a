/*
 * Prints the rendered design to scale. With nothing rendered, it logs a minor entry and shows an
 * error dialog. Otherwise it collects the pickable faces of the rendered thing and builds a
 * PrintToScaleDialog from them. That dialog is made visible only when printers are available.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing3D;
import com.melrivel.things.Face;
import com.melrivel.utils.dialogs.printorcalibrate.PrintToScaleDialog;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class PrintToScaleAction extends AbstractAction {
  private DesignerApplication app;

  public PrintToScaleAction(DesignerApplication app) {
    this.app = app;

    putValue(Action.SHORT_DESCRIPTION, "Print Enclosure to scale");
    putValue(Action.NAME, "Print to Scale");
    putValue(Action.MNEMONIC_KEY, KeyEvent.VK_P);
    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.ALT_MASK));
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Optional<Thing3D> root = app.getThingToRender();

    if (!root.isPresent()) {
      // The four-argument log entry gives a level, a source name, an operation name and the
      // message.
      Logger.getInstance().addEntry("minor", "JDesigner", "onPrintToScale", "Tried to print when no enclosure is loaded");
      // The dialog's message says nothing can be printed, and its title asks the user to open an
      // enclosure.
      JOptionPane.showMessageDialog(app.getParentAwtWindow(), "No Enclosure Loaded, cannot print", "Please open an enclosure", JOptionPane.ERROR_MESSAGE);
    } else {
      // Only pickable faces are passed to the dialog, not every face of the rendered thing.
      List<Face> faces = ThingExplorer.getPickableFaces(root.get());
      PrintToScaleDialog printToScaleDialog = new PrintToScaleDialog(app.getParentAwtWindow(), faces);
      // isNoPrinters is read after construction, so the dialog is still built when there are no
      // printers, but it is then never shown.
      if (!printToScaleDialog.isNoPrinters()) {
        printToScaleDialog.setVisible(true);
      }
    }
  }
}
