/*
 * Switches the editor between its top and bottom side, as decided by the subclass's checkBottom.
 * On action it pushes the new side to the canvas, fires the toolbar's side listeners, re-checks
 * graphics, refreshes tools, notifies its own registered listeners and repaints. The graphics
 * check runs the converter action on the current face for the side the editor now reports.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.listeners.EditorSideChangedListener;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

public abstract class EditorChangeSideAction extends EditorAction {
    /**
     * A HashSet, so a listener added twice is notified once and the order of notification is not
     * defined.
     */
    private final Set<EditorSideChangedListener> sideChangedListeners;

    protected EditorChangeSideAction(Editor e, String description) {
        super(e, true);
        setShortDescription(description);
        setMnemonicKey(KeyEvent.VK_K);    //TODO: Better affinity
        sideChangedListeners = new HashSet<>();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (null != editor) {
            setShowingBottom();
            notifyObserver();
        }
    }

    /**
     * Returns true when the bottom side should be shown.
     */
    abstract protected boolean checkBottom();

    /**
     * The canvas is updated before checkGraphics and the listeners run, and both of those read
     * editor.showingBottom() afterwards.
     */
    private void setShowingBottom() {
        boolean showingBottom = checkBottom();
        if (null != editor.getCanvas()) {
            editor.getCanvas().setShowingBottom(showingBottom);
        }
        if (null != editor.getToolBar()) {
            editor.getToolBar().fireSideChangedListeners();
        }
        checkGraphics();
        editor.refreshTools();
        fireSideChangedListeners();
        editor.repaint();
    }

    private void checkGraphics() {
        if (hasSelectedGraphics()) {
            editor.checkGraphicsTypeToSet();
        }
        Editor2DActionManager actionManager = editor.getActionManager();
        if (null != actionManager) {
            if (null != editor.getFace()) {
                // The face is checked for BOTTOM or TOP according to the side the editor shows
                // after the change.
                actionManager.getGraphicsConverterAction().
                        checkGraphics(editor.getFace(), editor.showingBottom() ? ThickFace.SIDE_SEARCH_FLAG.BOTTOM : ThickFace.SIDE_SEARCH_FLAG.TOP);
            }
        }
    }

    private void fireSideChangedListeners() {
        sideChangedListeners.forEach(
                listener -> listener.onSideChanged(editor.showingBottom())
        );
    }

    /**
     * Null listeners are ignored.
     */
    public void addSideChangedListener(EditorSideChangedListener listener) {
        if (null != listener) {
            sideChangedListeners.add(listener);
        }
    }

    /**
     * Expands each selected thing through streamExistingNonTransientIn2D, skips null types, and is
     * true as soon as any graphic type is found; no selection manager gives false.
     */
    private boolean hasSelectedGraphics() {
        if (null == editor.getSelectionManager()) {
            return false;
        }
        return editor.getSelectionManager().
                getSelectedThing2Ds().stream().
                flatMap(Thing2D::streamExistingNonTransientIn2D).
                map(Thing2D::getType).
                filter(type -> type != null).
                filter(type -> type.isGraphicType()).
                findAny().
                isPresent();
    }
}
