/*
 * Base for the states of a sketch mode. Each state receives key, display and mouse events, and
 * each subclass says how to find its sketch mode from an event. Releasing Escape calls
 * finishDrawObj, which here only marks the mode's draw thing as finished; subclasses override it
 * to place the object first and then call up.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states;

import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.listeners.DisplayListener;
import com.melrivel.viewer3D.modular.editor.listeners.KeyListener;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.Editor3DAbstractSketchMode;
import com.melrivel.viewer3D.modular.editor.mouse.MouseMovedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MousePressedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseReleasedListener;

import java.awt.event.KeyEvent;

public abstract class Editor3DSketchModeState implements
        KeyListener,
        DisplayListener,
        MouseMovedListener,
        MousePressedListener,
        MouseReleasedListener
            {
    /**
     * The states keep no fields, so every handler finds its mode again through this lookup on the
     * event.
     */
    protected abstract Editor3DAbstractSketchMode getSketchMode(DesignerActionEvent evt);
    
    @Override
    public void keyReleased(DesignerActionEvent<KeyEvent> evt) {
        // An event with no source key event is ignored.
        evt.getSourceEvent().ifPresent(keyEvent -> {
            if(keyEvent.getKeyCode()==KeyEvent.VK_ESCAPE) {
                finishDrawObj(evt);
            }
        });
    }
    protected void finishDrawObj(DesignerActionEvent evt) {
        getSketchMode(evt).setFinishedDrawThing(true);
    }

    /**
     * Returns the simple name of the concrete state class, e.g. Editor3DCalloutTextState.
     */
    public String getDispalyName() {
        return this.getClass().getSimpleName();
    }
}
