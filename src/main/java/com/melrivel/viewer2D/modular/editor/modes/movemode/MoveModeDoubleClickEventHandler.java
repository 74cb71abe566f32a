/*
 * Dispatches a double-click made in move mode to each registered handler that accepts the pressed
 * object. It then hands that object to whatever mode the handlers left current and clears the
 * selection.
 */
package com.melrivel.viewer2D.modular.editor.modes.movemode;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.IEditor2D;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Hold some soft-coded logic for handling double-click events on particular classes
 */
public class MoveModeDoubleClickEventHandler {

    private final List<IMoveModeDoubleClickEventHandler> handlers;

    public MoveModeDoubleClickEventHandler(){
        this.handlers = new ArrayList<>();
        handlers.add(new MoveModeDoubleClickOnPenTextHandler());
        handlers.add(new MoveModeDoubleClickOnCalloutHandler());
    }

    /**
     * Pressed objects that are not Thing2D are ignored. Every matching handler runs, in
     * registration order, not just the first one.
     */
    private void runHandlersOn(MoveSketchMode moveMode){
        Selectable2D pressedObj = moveMode.getPressedObj();
        if(!(pressedObj instanceof Thing2D)) return;
        Thing2D pressedThing = (Thing2D) pressedObj;

        List<IMoveModeDoubleClickEventHandler> eventsToFire = handlers.stream()
                .filter(handler -> handler.canHandleEvent(pressedObj))
                .collect(Collectors.toList());
        IEditor2D editor = moveMode.getEditor();
        eventsToFire.forEach(handler -> handler.handleEvent(editor, pressedObj));
        // Runs only after the handlers, so setDrawObj reaches the mode they switched into. With no
        // match, the mode and selection stay unchanged.
        if(!eventsToFire.isEmpty()){
            editor.getModeManager().getCurrentMode().setDrawObj(pressedThing);
            editor.getSelectionManager().clearSelectionQuietly();
        }
    }

    /**
     * Builds a fresh handler list on every call.
     */
    public static void handleFor(MoveSketchMode moveMode) {
        new MoveModeDoubleClickEventHandler().runHandlersOn(moveMode);
    }
}
