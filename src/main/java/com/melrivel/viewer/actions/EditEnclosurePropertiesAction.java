/*
 * Opens the assembly properties dialog for the root shown in the 3D editor. Its helper
 * editAssembly first closes any visible dialog already titled for the same assembly, so only one
 * stays open. It then shows EditAssemblyDlg modally and redisplays the assembly when the dialog
 * returns a result. After the edit, actionPerformed marks components as selected, notifies the
 * observer and fires the sketch mode action's dummy step.
 */
package com.melrivel.viewer.actions;

import com.melrivel.files.DesignerFileManager;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing3D;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.EditAssemblyDlg;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.actions.Editor3DAction;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

import javax.swing.Action;
import javax.swing.JDialog;

public class EditEnclosurePropertiesAction extends Editor3DAction  {
	
    public EditEnclosurePropertiesAction(Editor3D editor) {
    	super(editor);
        putValue(Action.SHORT_DESCRIPTION, "Customize and modify your current design");
        putValue(Action.NAME, "Edit Enclosure Properties");
        putValue(Action.ACCELERATOR_KEY, EditorKeyBindings.PROPERTIES);
    }

    public void actionPerformed(ActionEvent e) {
		if (null != getEditor()) {
			Optional<Thing3D> root = getEditor().getThing3DToRender();
	    	// Roots that are not Assemblies are skipped, but the selection, notify and
	    	// dummy-action steps below still run.
	    	if (root.isPresent() && root.get() instanceof Assembly) {
	    		editAssembly((Assembly)root.get());
	    	}
		}
		setComponentsSelected(true);
		notifyObserver();
		getEditor().getActionManager().getChangeMoveSketchModeAction().onDummyAction(true);
    }
    
    public void editAssembly(Assembly a) {
    	if (Objects.isNull(a))
    		return;

    	Optional<Window> oWin = Optional.empty();
    	try {  // an NPE while scanning the open windows is logged and otherwise ignored
    		// Dialogs are matched by the exact title "Edit Assembly - " plus the display name, and
    		// only a visible one is taken. Null titles are filtered out first so that equals is
    		// never called on null.
    		oWin = Arrays.asList(Window.getWindows()).stream()
    				.filter(JDialog.class::isInstance)
    				.map(JDialog.class::cast)
    				.filter(win -> win.getTitle() != null)
    				.filter(win -> win.getTitle().equals("Edit Assembly - " + a.getDisplayName()))
    				.map(Window.class::cast)
    				.filter(w -> w.isVisible())
    				.findFirst();
    	}
    	catch (NullPointerException e) {
    		Logger.getInstance().addEntry("minor", "Null pointer when trying to open Edit Enclosures Properties");
    	}
    	
		if (oWin.isPresent() && oWin.get() != null) {
			Dialog eDlg = (Dialog)oWin.get();
			eDlg.dispose();
		}

        EditAssemblyDlg dlg = new EditAssemblyDlg(a, getEditor());
        DialogHelper.centerJDialog(dlg);
        
        // Only a non-null result from the modal dialog triggers a redisplay through
        // DesignerFileManager and a reset to the default cursor.
        if (dlg.showModal() != null) {
        	DesignerFileManager.displayAssembly(a, getEditor());
			getEditor().getParentAwtWindow().setCursor(Cursor.getDefaultCursor());
        }
    }
}
