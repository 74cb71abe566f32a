/*
 * Switches the editor into callout sketch mode for a double-clicked Callout and sets that mode to
 * enter text for the callout's root element.
 */
package com.melrivel.viewer2D.modular.editor.modes.movemode;

import com.melrivel.things.thing2d.callout.Callout;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer2D.modular.editor.modes.CalloutSketchMode;

public class MoveModeDoubleClickOnCalloutHandler implements IMoveModeDoubleClickEventHandler {
    @Override
    public boolean canHandleEvent(Selectable2D pressedObj) {
        return(pressedObj instanceof Callout);
    }

    @Override
    public void handleEvent(IEditor2D editor, Selectable2D pressedObj) {
        // put editor into text entry mode
        editor.getActionManager().getChangeCalloutSketchModeAction().onDummyAction(true);
        // The cast relies on the preceding action having made a CalloutSketchMode the current
        // mode.
        CalloutSketchMode calloutMode = (CalloutSketchMode) editor.getModeManager().getCurrentMode();
        // Targets the root of the pressed object's thing of interest, not the pressed object
        // itself.
        calloutMode.setRootThing2DOfElement(pressedObj.getThing2DOfInterest().get2DRoot());
        calloutMode.setState(CalloutSketchMode.CALLOUT_STATE.ENTERING_TEXT);
    }
}
