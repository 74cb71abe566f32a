/*
 * A mouse event that also carries the number of wheel notches moved, taken from the caller rather
 * than read from the MouseWheelEvent.
 */
package com.melrivel.viewer3D.modular.editor.actionevents;

import com.melrivel.viewer.IEditor;

import java.awt.event.MouseWheelEvent;

public class MouseWheelActionEvent extends MouseActionEvent<MouseWheelEvent> {

    private final int wheelNotchesMoved;

    public MouseWheelActionEvent(IEditor sourcePublisher, int[] currentMousePosPixels, int[] lastMousePosPixels, int[] mouseDeltaPosPixels, boolean quietly, MouseWheelEvent awtMouseEvent, int notches) {
        // The wheel event becomes the base event's source event, which the inherited getButton and
        // buttonPressed read.
        super(sourcePublisher, currentMousePosPixels, lastMousePosPixels, mouseDeltaPosPixels, quietly, awtMouseEvent);
        this.wheelNotchesMoved = notches;
    }

    public int getWheelNotchesMoved() {
        return this.wheelNotchesMoved;
    }


}
