/*
 * Saves the editor's current thing through the file manager and tracks whether there are unsaved
 * changes. Edits and root-thing changes enable the action. A finished save disables it again and
 * puts the saved file's path in the main window title, so the enabled state works as a dirty flag.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.files.IFileManager;
import com.melrivel.files.IFileSavedObserver;
import com.melrivel.guice.Guicer;
import com.melrivel.things.Thing;
import com.melrivel.viewer.ThingEditListener;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.actionevents.RootThingChangeActionEvent;
import com.melrivel.viewer3D.modular.editor.listeners.RootChangeListener;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFrame;

public class SaveAction extends Editor3DAction implements ThingEditListener, RootChangeListener, IFileSavedObserver {

    public SaveAction(Editor3D editor) {
        super(editor);
        setShortDescription("Save your design");
        setMnemonicKey(EditorKeyBindings.SAVE.getKeyCode());
        // Stays disabled until the first edit or root change is reported.
        setEnabled(false);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        if(null != getEditor()) {
            // Obtains the file manager from Guicer on each call and passes it the parent window
            // and the thing to save.
            Guicer.make(IFileManager.class).saveFile(getEditor().getParentAwtWindow(), getEditor().getThingToRender());
            notifyObserver();
        }
    }

    @Override
    public void onEdited(Thing obj) {
        setEnabled(true);
    }

    @Override
    public void onRootThing3DChange(RootThingChangeActionEvent evt) {
        setEnabled(true);
    }

    @Override
    public void onFileSaved(File file) {
        // Disabling comes first, so the dirty flag is cleared even when there is no main frame
        // whose title can be updated.
        setEnabled(false);
        JFrame mainFrame = getEditor().getMainFrame();
        if(null != mainFrame) mainFrame.setTitle("Melrivel Designer - " + file.toString());
    }
}
