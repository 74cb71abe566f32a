/*
 * Closes the current design. Once the save prompt agrees, autorecovery backups are deleted and the
 * injected file manager drops its save file and its needs-saving flag. The renderer is then told
 * that the enclosure closed. The static closeEnclosure serves both this action and callers that
 * hold only an Editor3D.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designer.DesignerApplication;
import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.io.backups.Autorecovery;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class CloseEnclosureAction extends AbstractAction {
	private DesignerApplication app;

    public CloseEnclosureAction(DesignerApplication app) {
    	this.app = app;
        putValue(Action.SHORT_DESCRIPTION, "Close the current file");
        putValue(Action.NAME, "Close");
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_C);
    }

    public void actionPerformed(ActionEvent e) {
    	closeEnclosure(app.getEditor3D());
    }

	public static void closeEnclosure(Editor3D editor) {
		
    	// The file state is reset only when promptSaveDlg returns true; the renderer notification
    	// below runs whether or not it did.
    	if (HelperDialogs.promptSaveDlg(editor.getParentAwtWindow(), editor.getThingToRender())) {
    		IFileManager fileManager = Guicer.make(IFileManager.class);
    		if (fileManager != null) {
    			Autorecovery.Instance().deleteBackups();
    			fileManager.setSaveFile(null);
    			fileManager.setNeedsSaving(false);
    		}
    	}
    	if (editor.getRenderer() != null)
    		editor.getRenderer().onCloseEnclosure();
	}

}
