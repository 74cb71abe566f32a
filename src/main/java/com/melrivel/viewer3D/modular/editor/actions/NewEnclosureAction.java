/*
 * "New" action that starts a design from a template. A press checks that the renderer's parent is
 * a DesignerApplication and queues openNewAssemblyDialog. That method offers to save the current
 * thing, shows a modal template dialog and loads any chosen assembly through the IFileManager from
 * Guicer. It then redisplays the renderer and resets the cursor.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.utils.dialogs.NewAssemblyDlg;
import com.melrivel.viewer.EventQueueProxy;
import com.melrivel.viewer.rendering.RendererParent;
import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class NewEnclosureAction extends Editor3DAction {

  private Editor3D designer;

  public NewEnclosureAction(Editor3D designer) {
    // The superclass gets designer.getEditor3D(), while the designer passed in is kept in its own
    // field and used by actionPerformed.
    super(designer.getEditor3D());
    this.designer = designer;
    putValue(Action.NAME, "New");
    putValue(Action.MNEMONIC_KEY, KeyEvent.VK_N);
    putValue(Action.ACCELERATOR_KEY, KeyEvent.VK_N);
    // add an icon to the button
    String iconName = "com/melrivel/icons/new.png";
    URL imageURL = this.getClass().getClassLoader().getResource(iconName);
    Icon icon = new ImageIcon(imageURL);
    putValue(Action.SMALL_ICON, icon);
    setShortDescription("Choose a new design from a template");
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    RendererParent rp = designer.getRenderer().getRendererParent();
    if (rp instanceof DesignerApplication) {
      // The dialog and the observer notification run together in the queued task, so observers
      // hear of the press only after the modal dialog returns.
      EventQueueProxy.invokeLater(() -> {
        openNewAssemblyDialog((DesignerApplication) rp);
        notifyObserver();
      });
    } else {
      // Any other renderer parent only logs a debug entry; no dialog is shown.
      Logger.getInstance().addEntry("debug", "Cannot call new enclosure without a designer application");
    }
  }

  /**
   * Static, so any code holding a DesignerApplication can open the dialog without this action.
   */
  public static void openNewAssemblyDialog(DesignerApplication designer) {
    // If promptSaveDlg returns false, nothing else happens: no dialog, no redisplay and no cursor
    // reset.
    if (HelperDialogs.promptSaveDlg(designer.getParentAwtWindow(), designer.getRenderer().getThingToRender())) {
      NewAssemblyDlg dlg = new NewAssemblyDlg(designer);
      Assembly a = dlg.showModal();
      // A null result means no template was chosen; the redisplay and cursor reset below still
      // run.
      if (a != null) {
        // Logs a blank minor entry, then a header naming the new assembly.
        Logger.getInstance().addEntry("minor", "");
        Logger.getInstance().addEntry("minor", "== New Assembly: " + a.toString() + " ==");
          Guicer.make(IFileManager.class).loadAssembly(a);

      }
      designer.getRenderer().redisplay();
      designer.getParentAwtWindow().setCursor(Cursor.getDefaultCursor());
    }
  }

}
