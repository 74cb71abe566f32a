/*
 * Action that opens the library dialog and, when an item is picked, switches to a mode for placing
 * it on the canvas; the library menu is refreshed afterwards whether or not anything was picked.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.library.LibraryDlg;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.actions.observer.ActionableComponent;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.PlaceThing2DsSketchMode;

import java.awt.event.ActionEvent;
import java.util.Optional;

public class ChangeLibrarySketchModeAction extends EditorAction {

    public ChangeLibrarySketchModeAction(Editor editor) {
        super(editor, true);
        setShortDescription("Open the cutout library manager");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The dialog opens before any editor check, and showModal returns only once it closes; an
        // empty result means nothing was picked.
        LibraryDlg lib = new LibraryDlg(true);
        Optional<Thing2D> oThing = lib.showModal();
        if (editor != null && editor.getSketchManager() != null && oThing.isPresent()) {
            if (e.getSource() instanceof ActionableComponent) {
                Thing2D t = oThing.get();
                // Binds the picked thing to the editor's parser before it enters placement mode.
                t.setParser(editor.getParser(), true);
                editor.getSketchManager().setMode(new PlaceThing2DsSketchMode(editor, t));
                notifyObserver();
            }
        } else {
            // Reached on cancel or a missing editor or sketch manager; it clears the selected
            // state of this action's components, while a picked item from a
            // non-ActionableComponent source leaves them as they are.
            setComponentsSelected(false);
        }
        // refresh the library menu afterwards
        if (editor.getEditorMenuBar() != null) {
            // Runs after every outcome above, including a cancelled dialog.
            editor.getEditorMenuBar().refreshCutoutLibraryAndFastenersMenu();
        }
    }
}
