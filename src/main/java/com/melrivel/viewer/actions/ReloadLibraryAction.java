/*
 * Reloads the part library while a wait cursor shows over the 3D editor, then restores the normal
 * cursor and tells the user the library is loaded.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.library.PartsManager;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.Cursor;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ReloadLibraryAction extends DesignerAction {

    DesignerApplication appDesigner;

    public ReloadLibraryAction(DesignerApplication appDesigner) {

        super("RELOAD_LIBRARY");
        setShortDescription("Reload Library");
        setName("Reload Library");
        setMnemonicKey(KeyEvent.VK_C);
        this.appDesigner = appDesigner;

    }

    @Override
    public void actionPerformed(DesignerActionEvent designerActionEvent) {

        appDesigner.getEditor3D().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // The worker thread only sleeps for one second. The reload, the cursor reset and the
        // dialog all run afterwards on the Swing event thread via invokeLater, so the library
        // itself is reloaded on the UI thread, not in the background.
        new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            SwingUtilities.invokeLater(() -> {
                PartsManager.Instance().reload();
                appDesigner.getEditor3D().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                DialogHelper.showMessageDialog(null, "Library Loaded.", "Library Loaded", JOptionPane.INFORMATION_MESSAGE);
            });
        }).start();
    }
}
