/*
 * Adds a single "Reset View" button to the tool's panel. A click first tells the View3DManipulator
 * to reset its view, then notifies each registered reset-view listener in the order it was added.
 * Listeners are kept in a list owned by this tool. The add method skips null and duplicate
 * listeners. The tool takes no part in selection or mode updates and is always reported as
 * visible.
 */
package com.melrivel.viewer3D.modular.context.tools;

import com.melrivel.viewer.DesignerButton;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Editor3DPanelTool;
import com.melrivel.viewer3D.modular.View3DManipulator;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

public class Editor3DResetViewTool extends Editor3DPanelTool {

    /**
     * Listeners are run in insertion order by fireResetViewListeners; add rejects null and
     * duplicates, but the list returned by the getter bypasses those checks.
     */
    private final List<Editor3DResetViewListener> resetViewListeners;

    public Editor3DResetViewTool(final View3DManipulator resetViewAble) {
        super("ResetViewTool", Tool.TOOL_TYPE.RESET_VIEW_CONTEXT);
        getComponent().setLayout(new GridLayout(1, 1));
        final DesignerButton resetButton = new DesignerButton();
        resetButton.setText("Reset View");
        resetButton.setToolTipText("Reset the View to Original");
        // The listeners are notified only after the view reset call returns, so they see the view
        // already reset.
        resetButton.addActionListener((ActionEvent e) -> {
            resetViewAble.resetView(true);
            fireResetViewListeners();
        });
        getComponent().setAlignmentX(0.5f);
        getComponent().add(resetButton);
        // The list is created after the click handler is registered; that is safe because the
        // handler reads the field only on a click, after construction ends.
        resetViewListeners = new ArrayList<>();
    }

    public List<Editor3DResetViewListener> getResetViewListeners() {
        return resetViewListeners;
    }

    public void addResetViewListener(final Editor3DResetViewListener listener) {
        if (null != listener && !resetViewListeners.contains(listener)) {
            resetViewListeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public void removeResetViewListener(final Editor3DResetViewListener listener) {
        resetViewListeners.remove(listener);
    }

    public void clearResetViewListener() {
        resetViewListeners.clear();
    }

    private void fireResetViewListeners() {
        resetViewListeners.stream().forEach(listener -> {
            listener.onResetView();
        });
    }

    @Override
    public void updateTool(final DesignerActionEvent evt) {
    }

    @Override
    public void updateToolNewMode(final ModeChangeActionEvent evt) {
    }

    /**
     * Visibility does not depend on the event, so this tool shows in every case.
     */
    @Override
    public boolean isToolVisible(final DesignerActionEvent evt) {
        return true;
    }

    @Override
    public void refreshTool() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
