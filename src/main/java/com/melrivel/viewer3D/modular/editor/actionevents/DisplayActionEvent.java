/*
 * Carries a display change for one editor: a selection-render flag and three pixel positions of
 * the mouse, all fixed at construction.
 */
package com.melrivel.viewer3D.modular.editor.actionevents;

import com.melrivel.viewer.IEditor;

/**
 * Describes a change in the way that the model in a specific {@code ICanvas}
 * is being displayed.
 *
 */
public class DisplayActionEvent extends DesignerActionEvent {

    private final boolean selectionRender;
    private final int[] currentMousePosPixels;
    private final int[] lastMousePosPixels;
    /**
     * Nothing here checks that the delta equals current minus last. For example, current {110, 40}
     * and last {100, 50} suggest a delta of {10, -10}, but whatever array the publisher passes is
     * kept.
     */
    private final int[] mouseDeltaPosPixels;

    public DisplayActionEvent(
            IEditor sourcePublisher,
            boolean selecitonRender,
            int[] currentMousePosPixels,
            int[] lastMousePosPixels,
            int[] mouseDeltaPosPixels) {
        super(sourcePublisher);
        this.selectionRender = selecitonRender;
        // The arrays are stored by reference, not copied, so later writes to them by the publisher
        // or a listener show through the getters.
        this.currentMousePosPixels = currentMousePosPixels;
        this.lastMousePosPixels = lastMousePosPixels;
        this.mouseDeltaPosPixels = mouseDeltaPosPixels;
    }

    public boolean isSelectionRender() {
        return selectionRender;
    }

    public int[] getCurrentMousePosPixels() {
        return currentMousePosPixels;
    }

    public int[] getLastMousePosPixels() {
        return lastMousePosPixels;
    }

    public int[] getMouseDeltaPosPixels() {
        return mouseDeltaPosPixels;
    }

}
