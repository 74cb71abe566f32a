package com.melrivel.viewer3D.modular.editor.actionevents;

import com.melrivel.viewer.IEditor;

import java.awt.event.MouseEvent;

/**
 * Wraps an AWT mouse event together with pixel positions worked out by the caller.
 */
public class MouseActionEvent<EventSource extends MouseEvent> extends DesignerActionEvent<EventSource> {

    private final int[] currentMousePosPixels;
    private final int[] lastMousePosPixels;
    private final int[] mouseDeltaPosPixels;
    /**
     * Only carried here; what processing quietly means is left to the listeners.
     */
    private final boolean quietly;

    /**
     *
     * @param sourcePublisher The editor from which the movement originated.
     * @param currentMousePosPixels The current mouse position.
     * @param lastMousePosPixels The last mouse position.
     * @param mouseDeltaPosPixels The x- and y-direction differences in the mouse position between last and current.
     * @param quietly Whether or not the event should be processed quietly.
     * @param awtMouseEvent The mouse event that caused this event.
     */
    public MouseActionEvent(IEditor sourcePublisher, int[] currentMousePosPixels, int[] lastMousePosPixels, int[] mouseDeltaPosPixels, boolean quietly, EventSource awtMouseEvent) {
        super(sourcePublisher, awtMouseEvent);
        this.currentMousePosPixels = currentMousePosPixels;
        this.lastMousePosPixels = lastMousePosPixels;
        this.mouseDeltaPosPixels = mouseDeltaPosPixels;
        this.quietly = quietly;
    }

    public int[] getCurrentMousePosPixels() {
        return this.currentMousePosPixels;
    }

    public int[] getLastMousePosPixels() {
        return this.lastMousePosPixels;
    }

    public int[] getMouseDeltaPosPixels() {
        return this.mouseDeltaPosPixels;
    }

    public boolean isQuietly() {
        return this.quietly;
    }

    /**
     * Returns -1 when there is no AWT event, a value that never matches a real MouseEvent button
     * code.
     */
    public int getButton()
    {
        if(getSourceEvent().isPresent()) {
            return this.getSourceEvent().get().getButton();
        }
        return -1;
    }

    public boolean buttonPressed(int buttonCode)
    {
        // With no source event the result is false for every button code.
        return getSourceEvent()
                .filter((eventSource) -> (null != eventSource))
                .filter((eventSource) -> (eventSource.getButton() == buttonCode))
                .isPresent();
    }

}
