/*
 * Switches the editor into pen sketch mode when a pen-type Text2D is double-clicked.
 */
package com.melrivel.viewer2D.modular.editor.modes.movemode;

import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.viewer2D.modular.editor.IEditor2D;

public class MoveModeDoubleClickOnPenTextHandler implements IMoveModeDoubleClickEventHandler {
    @Override
    public boolean canHandleEvent(Selectable2D pressedObj) {
        // Text2D objects whose type is not PathType.PEN are left to other handlers.
        return(pressedObj instanceof Text2D && ((Text2D)pressedObj).getType() == PathType.PEN);
    }

    @Override
    public void handleEvent(IEditor2D editor, Selectable2D pressedObj) {
        // Only the mode changes here; the caller then passes the pressed text to the new mode as
        // its draw object.
        editor.getActionManager().getChangePenSketchModeAction().onDummyAction(true);
    }
}
