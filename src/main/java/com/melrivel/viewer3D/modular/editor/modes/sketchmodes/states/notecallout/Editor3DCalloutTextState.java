/*
 * Second callout state: keys edit the callout's text while it is drawn in place. keyTyped appends
 * printable characters, and keyPressed handles Enter and deletion. keyReleased runs the shared
 * Escape handling and then consumes the event. Enter alone finishes the callout through the shared
 * finish logic, while Shift+Enter inserts a line break instead.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.notecallout;

import com.melrivel.things.annotation.NoteCallout3D;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.IThingRenderer;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;

import java.awt.event.KeyEvent;

public class Editor3DCalloutTextState extends Editor3DCalloutState {

    @Override
    public void keyTyped(DesignerActionEvent<KeyEvent> evt) {
        NoteCallout3D callout = getSketchMode(evt).getDrawThing();
        evt.getSourceEvent().ifPresent( keyEvent -> {
            // Action keys and the Backspace and Delete characters are skipped here because
            // keyPressed already deletes on them. Without this check they would be appended as
            // characters.
            if (!keyEvent.isActionKey() && callout != null
                    && keyEvent.getKeyChar() != KeyEvent.VK_BACK_SPACE && keyEvent.getKeyChar() != KeyEvent.VK_DELETE) {
                callout.appendChar(keyEvent.getKeyChar());
            }
        });
        
    }
    @Override
    public void keyPressed(DesignerActionEvent<KeyEvent> evt) {
        NoteCallout3D callout = getSketchMode(evt).getDrawThing();
        evt.getSourceEvent().ifPresent( keyEvent -> {
            if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
                if (!getSketchMode(evt).isShiftDown()) {
                    finishDrawObj(evt);
                    // Consuming the event keeps the Enter that finished the callout from being
                    // processed further by AWT.
                    keyEvent.consume();
                } else {
                    String text = callout.getText();
                    // Shift+Enter appends Constants.eol. For example, text "A" becomes "A"
                    // followed by the line separator, giving a note with more than one line.
                    text = text + Constants.eol;
                    callout.setText(text);
                }
            } else if (keyEvent.getKeyCode() == KeyEvent.VK_BACK_SPACE || keyEvent.getKeyCode() == KeyEvent.VK_DELETE) {
                keyEvent.consume();
                callout.backspace();
            }
            // Repaints after every key press, including presses that change nothing.
            evt.getCanvas().repaint();
        });
        
    }
    @Override
    public void keyReleased(DesignerActionEvent<KeyEvent> evt
    ) {
        super.keyReleased(evt);
        // Consumed after the shared Escape check has run.
        evt.getSourceEvent().ifPresent(keyEvent -> keyEvent.consume());
    }
        
    @Override
    public void onDisplay(DesignerActionEvent evt) {
        IThingRenderer renderer = evt.getCanvas().getRenderer();
        // Expects the selection state to have created the draw thing already. Unlike the selection
        // state, this state does not move the callout to the mouse, so it stays where it was last
        // placed.
        getSketchMode(evt).getDrawThing().draw(renderer.getGLInstance(), renderer.isSelectionRenderState());
    }
    @Override
    public void onMouseMoved(MouseActionEvent evt) {
    }
    @Override
    public void onMouseReleased(MouseActionEvent evt) {
    }
    @Override
    public void onMousePressed(MouseActionEvent evt) {
    }
    
}
