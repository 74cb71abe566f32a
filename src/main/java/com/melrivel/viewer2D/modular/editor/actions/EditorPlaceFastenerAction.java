/*
 * Opens the fastener selection dialog and, when the user picks one, puts the editor into a
 * placement mode carrying it. The same action also answers the PLACE_FASTENERS keystroke while the
 * editor's window has focus.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.things.MetalInfo;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.dialogs.PEMsDlg;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;
import com.melrivel.viewer2D.modular.editor.modes.PlaceThing2DsSketchMode;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Optional;

import javax.swing.InputMap;
import javax.swing.JComponent;

public class EditorPlaceFastenerAction extends EditorAction {
    public EditorPlaceFastenerAction(Editor editor0) {
        super(editor0, true);
        setName("Place Fasteners ...");
        setShortDescription("Select and Place Fasteners");
        setMnemonicKey(KeyEvent.VK_F);
    }

    @Override
    protected void addKeyBindings() {
        InputMap inputMap = editor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        String PlaceFastKey = getUniqueActionMapKey("Place Fastener");
        inputMap.put(EditorKeyBindings.PLACE_FASTENERS, PlaceFastKey);
        putInActionMap(PlaceFastKey);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // The metal info stays null when there is no editor or nothing to draw, and the dialog is
        // then given null.
        MetalInfo metalInfo= null;
        if(editor!=null && null!= editor.getThingToDraw()){
            metalInfo = editor.getThingToDraw().getMetal();
        }
        
        PEMsDlg dlg = new PEMsDlg(editor.getParentAWTWindow(), metalInfo, false);    
        // An empty Optional means nothing was chosen; the mode is left as it was but the observer
        // is still notified.
        Optional<Thing2D> oThing2D= dlg.placeFasteners();
        if(oThing2D.isPresent()){
            Thing2D thing2D = oThing2D.get();
            // The chosen item gets the editor's parser before it enters placement mode.
            thing2D.setParser(editor.getParser(), true);
            editor.setMode(new PlaceThing2DsSketchMode(editor, thing2D));
        }
        notifyObserver();
        
    }
}
