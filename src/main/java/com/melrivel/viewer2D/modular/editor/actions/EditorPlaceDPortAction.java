/*
 * Starts placing a new DPort: the port gets the editor's current draw type and, when that type is
 * graphic, the editor's silk color. The editor then switches into a placement mode that carries
 * the port.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.paths.DPort;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.PlaceThing2DsSketchMode;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class EditorPlaceDPortAction extends EditorAction {
    public EditorPlaceDPortAction(Editor editor0) {
        super(editor0, true);
        setName("Place DPort");
        setShortDescription("Place DPort");
        setMnemonicKey(KeyEvent.VK_D);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DPort dPort = new DPort(0.25,0.25, editor.getParser());
        dPort.setType(editor.getDrawType());
        // Only ports of graphic type get a color.
        if(dPort.getType() == PathType.GRAPHIC){
            try {
                dPort.getColorComponent().setColorStr(editor.getSilkColor());
            } catch (InvalidFinishException e2) {
                // A color error is logged at debug level with the class name and the method name,
                // found through an anonymous class's enclosing method. Placement then goes on
                // without the silk color.
                Logger.getInstance().addEntry("debug", this.getClass().getCanonicalName(),
                        new Object() {
                }.getClass().getEnclosingMethod().getName(), "Should never get a color error here");
            }
        }
        editor.setMode(new PlaceThing2DsSketchMode(editor, dPort));
        notifyObserver();
    }
}
