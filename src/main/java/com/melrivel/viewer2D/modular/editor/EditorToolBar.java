/*
 * Holds the editor's Editor2DTool controls and also acts as an event hub with four listener lists:
 * side, draw/pan, grid toggle and grid snap. Each add method ignores null and skips a listener
 * already in its list. The fire methods walk the list in registration order. Because the toolbar
 * is itself a root-thing listener, every new root thing triggers a side-changed fire; that fire
 * reads the side from the editor at that moment. The draw/pan state is derived from the pan tool
 * button's selection rather than passed in.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.things.Thing;
import com.melrivel.utils.gui.CustomButton;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer.tools.ToolContainer;
import com.melrivel.viewer2D.modular.editor.listeners.EditorDrawPanChangedListener;
import com.melrivel.viewer2D.modular.editor.listeners.EditorRootThingChangedListener;
import com.melrivel.viewer2D.modular.editor.listeners.EditorSideChangedListener;
import com.melrivel.viewer2D.modular.editor.listeners.GridSnapChangedListener;
import com.melrivel.viewer2D.modular.editor.listeners.GridToggleChangedListener;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.border.EmptyBorder;

public class EditorToolBar extends ToolContainer<Editor2DTool, ActionEvent> implements EditorRootThingChangedListener {

    private final Editor editor;
    private final List<EditorSideChangedListener> sideChangedListeners;

    private final List<GridToggleChangedListener> gridToggleChangedListeners;
    private final List<GridSnapChangedListener> gridSnapChangedListeners;
    private final List<EditorDrawPanChangedListener> drawPanChangedListeners;

    public EditorToolBar(Editor editor) {
        this.editor = editor;

        sideChangedListeners = new ArrayList<>();
        gridToggleChangedListeners = new ArrayList<>();
        gridSnapChangedListeners = new ArrayList<>();
        drawPanChangedListeners = new ArrayList<>();

        // Sets a border of half the group spacing on every edge, using integer division; for
        // example, a spacing of 9 gives 4 pixels.
        getComponent().setBorder(new EmptyBorder(groupSpacing / 2, groupSpacing / 2, groupSpacing / 2, groupSpacing / 2));

        // Vertical fill on the shared layout constraints makes tools placed with them stretch to
        // the row height while keeping their preferred width.
        getLayout().getConstraints().fill = GridBagConstraints.VERTICAL;
    }

    @Override
    public void onRootThingChanged(Thing newRootThing) {
        // A root thing change may change which side applies, so the side listeners are refired
        // instead of passing on the thing.
        fireSideChangedListeners();
    }

    public void addSideChangedListener(EditorSideChangedListener listener) {
        // contains uses equals, so an equal listener registered twice is kept only once.
        if (null != listener && !sideChangedListeners.contains(listener)) {
            sideChangedListeners.add(listener);
        }
    }

    public void removeSideChangedListener(EditorSideChangedListener listener) {
        sideChangedListeners.remove(listener);
    }

    public void clearSideChangedListener(EditorSideChangedListener listener) {
        // Removes every registered side listener.
        sideChangedListeners.clear();
    }

    /**
     * Each listener gets the current editor.showingBottom() value. Adding or removing listeners
     * from inside a callback would modify the list during iteration.
     */
    public void fireSideChangedListeners() {
        for (EditorSideChangedListener listener : sideChangedListeners) {
            listener.onSideChanged(editor.showingBottom());
        }
    }

    public void addDrawPanChangedListener(EditorDrawPanChangedListener listener) {
        if (null != listener && !drawPanChangedListeners.contains(listener)) {
            drawPanChangedListeners.add(listener);
        }
    }

    public void removeDrawPanChangedListener(EditorDrawPanChangedListener listener) {
        drawPanChangedListeners.remove(listener);
    }

    public void clearDrawPanChangedListener(EditorDrawPanChangedListener listener) {
        drawPanChangedListeners.clear();
    }

    /**
     * drawing is true when the pan button is not selected; for example, a selected pan button
     * sends false. If the pan tool's component is not a CustomButton, no listener is called.
     */
    public void fireDrawPanChangedListeners() {
        Editor2DTool panButton = getTool(Tool.TOOL_TYPE.PAN_TOOL);
        if (panButton.getComponent() instanceof CustomButton) {
            boolean drawing = !((CustomButton) panButton.getComponent()).isSelected();

            for (EditorDrawPanChangedListener listener : drawPanChangedListeners) {
                listener.onDrawChanged(drawing);
            }
        }
    }

    /**
     * Returns the live list, so changes made through it affect later fires.
     */
    public List<GridToggleChangedListener> getGridToggleChangedListeners() {
        return gridToggleChangedListeners;
    }

    public void addGridToggleChangedListener(GridToggleChangedListener listener) {
        if (null != listener && !gridToggleChangedListeners.contains(listener)) {
            gridToggleChangedListeners.add(listener);
        }
    }

    public void removeGridToggleChangedListener(GridToggleChangedListener listener) {
        gridToggleChangedListeners.remove(listener);
    }

    public void clearGridToggleChangedListener() {
        gridToggleChangedListeners.clear();
    }

    @Deprecated
    public void fireGridToggleChangedListeners(boolean showGrid) {
        for (GridToggleChangedListener listener : gridToggleChangedListeners) {
            listener.onGridToggleChanged(showGrid);
        }
    }

    public List<GridSnapChangedListener> getGridSnapChangedListeners() {
        return gridSnapChangedListeners;
    }

    public void addGridSnapChangedListener(GridSnapChangedListener listener) {
        if (null != listener && !gridSnapChangedListeners.contains(listener)) {
            gridSnapChangedListeners.add(listener);
        }
    }

    public void removeGridSnapChangedListener(GridSnapChangedListener listener) {
        gridSnapChangedListeners.remove(listener);
    }

    public void clearGridSnapChangedListener() {
        gridSnapChangedListeners.clear();
    }

    @Deprecated
    public void fireGridSnapChangedListeners(boolean snapGrid) {
        for (GridSnapChangedListener listener : gridSnapChangedListeners) {
            listener.onGridSnapChanged(snapGrid);
        }
    }
}
