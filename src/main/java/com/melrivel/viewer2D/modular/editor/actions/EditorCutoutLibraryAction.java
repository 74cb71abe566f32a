/*
 * Opens the cutout library dialog and, when a part is chosen, starts placing it in the editor. The
 * chosen Thing2D gets the editor's parser before a PlaceThing2DsSketchMode is set, and the menu
 * bar's library menu is refreshed afterwards.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.library.LibraryDlg;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;
import com.melrivel.viewer2D.modular.editor.modes.PlaceThing2DsSketchMode;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;

public class EditorCutoutLibraryAction extends EditorAction {
    public EditorCutoutLibraryAction(Editor e) {
        super(e, true);
        setName("Cutout Library ...");
        setShortDescription("Open Personal Cutout Library");
        setMnemonicKey(KeyEvent.VK_R);  //TODO: Better affinity
    }

    @Override
    protected void addKeyBindings() {
        // WHEN_IN_FOCUSED_WINDOW lets the key fire while any component of the window has focus;
        // the editor's hash is appended to the map key.
        InputMap inputMap = editor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        String cutoutLibrary = getUniqueActionMapKey("Cutout Library");
        inputMap.put(EditorKeyBindings.CUTOUT_LIBRARY, cutoutLibrary);
        putInActionMap(cutoutLibrary);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The dialog is modal, so the code below runs only after it closes; with no selection the
        // mode is unchanged and observers are not notified.
        LibraryDlg lib = new LibraryDlg(true);
        lib.showModal().ifPresent(selectedThing2D -> {
              selectedThing2D.setParser(editor.getParser(), true);
              editor.setMode(new PlaceThing2DsSketchMode(editor, selectedThing2D));
              notifyObserver();
        });
        // Runs whether or not a part was chosen, so the library menu is refreshed even after a
        // cancel.
        editor.getEditorMenuBar().refreshCutoutLibraryAndFastenersMenu();
    }
}
