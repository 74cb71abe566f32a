/*
 * Builds the editor's layer panel for the current face: a title row with an add button, then a
 * collapsible list with one row of controls per layer. Each row's buttons call the public on*
 * handlers, which change the face's layer list or the canvas's current and ignored layers and then
 * call repopulateLayerPanels to rebuild every row from scratch. Edits to the layer list store undo
 * state with the STATIONARY type and then call editor.acceptHeldItem. The name toggles are held in
 * layersActionGroup, which is cleared on each rebuild, and a change of the editor's root thing
 * triggers a full refresh.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.LayerList;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.gui.CustomButton;
import com.melrivel.utils.gui.CustomButtonImageTextDecorator;
import com.melrivel.utils.gui.CustomCollapsiblePanel;
import com.melrivel.utils.gui.CustomToggleButton;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.actions.observer.ActionGroup;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;
import com.melrivel.viewer2D.modular.editor.listeners.EditorRootThingChangedListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class LayersTool extends ContextTool implements EditorRootThingChangedListener {

    private final JPanel layersPanel;
    private final JPanel mainPanel;
    private final CustomCollapsiblePanel layersCollapsiblePanel;
    private final ActionGroup layersActionGroup = new ActionGroup();

    public LayersTool(Editor editor, boolean autoUpdate) {
        super(editor, autoUpdate);
        // The name toggles of all rows share this group, which is set to allow one selected
        // component action.
        layersActionGroup.setAllowsOneSelectedComponentAction(true);
        // Registering here means onRootThingChanged rebuilds the rows whenever the editor switches
        // to another root thing.
        editor.addRootThingChangedListener(this);
        mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.add(AWTUtils.createSepartorPanel(5, 0.0f));
        JPanel labelPanel = new JPanel();
        labelPanel.setLayout(new BorderLayout());
        labelPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        JLabel titleMessage = new JLabel(" Layers: ");
        titleMessage.setFont(FontFamilies.getBoldDefaultUIFont());
        titleMessage.setAlignmentX(Component.LEFT_ALIGNMENT);
        labelPanel.add(titleMessage, BorderLayout.WEST);
        mainPanel.add(labelPanel);
        CustomButton addLayerButton = createAddLayerButton();
        labelPanel.add(addLayerButton, BorderLayout.EAST);

        layersPanel = new JPanel();
        layersPanel.setLayout(new BoxLayout(layersPanel, BoxLayout.Y_AXIS));
        layersCollapsiblePanel = new CustomCollapsiblePanel(
                "com/melrivel/icons/editor2D/contextbar/show-hide-layers.png",
                layersPanel);
        layersCollapsiblePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        mainPanel.add(AWTUtils.createSepartorPanel(5, 0.0f));
        mainPanel.add(layersCollapsiblePanel);
        mainPanel.add(AWTUtils.createSepartorPanel(5, 0.0f));

        mainPanel.add(AWTUtils.createSepartorPanel(5, 0.0f));
        mainPanel.add(AWTUtils.createHorizontalDividerCanvasColor());
        mainPanel.add(AWTUtils.createSepartorPanel(5, 0.0f));
        // Fills the rows right away; if the editor has no face yet, the list stays empty until a
        // later refresh.
        repopulateLayerPanels();

    }

    private CustomButton createAddLayerButton() {
        CustomButton addLayerButton = new CustomButton("com/melrivel/icons/editor2D/contextbar/new-layer-note.png", new DesignerAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                onCreateLayer(e);
            }
        });
        addLayerButton.setToolTipText("Click to add a new Layer.");
        return addLayerButton;
    }

    /**
     * Blank or cancelled input does nothing, and a name already in the list only shows a warning.
     * A new name is added, made the canvas's current layer, and the rows are rebuilt. No undo
     * state is stored here.
     */
    public final void onCreateLayer(ActionEvent e) {
        String newLayer = JOptionPane.showInputDialog("Please enter a layer name");
        if ((newLayer != null) && !newLayer.isEmpty()) {
            if (editor.getFace().getLayers().contains(newLayer)) {
                JOptionPane.showMessageDialog(layersPanel, "Please enter a unique layer name!");
            } else {
                editor.getFace().getLayers().add(newLayer);
                getCanvas().setCurrentLayer(newLayer);
                repopulateLayerPanels();
            }
        }
    }

    /**
     * Cancelled or empty input, or no face, leaves everything unchanged. Before renaming, undo
     * state is stored for the layer list and added for every child found under the face's flats,
     * so one undo covers them all. If the renamed layer was current, the canvas follows the new
     * name. The rows are not rebuilt here; the name button's action does that after this call.
     */
    public final void onRenameLayer(String layerStr) {
        String newName = JOptionPane.showInputDialog(
                layersPanel, "Rename Layer",
                "Please enter a name for this layer",
                JOptionPane.QUESTION_MESSAGE);
        if ((newName != null) && !newName.isEmpty()) {
            ThickFace f = editor.getFace();
            if (null != f) {
                editor.storeUndo(f.getLayers(), getUndoActionType());
                for (Thing2D t : Thing2DExplorer.getChildren(f.getFlats())) {
                    editor.addUndo(t, getUndoActionType());
                }
                editor.getFace().renameLayer(layerStr, newName);
                if (layerStr.equals(getCanvas().getCurrentLayer())) {
                    getCanvas().setCurrentLayer(newName);
                }
                editor.acceptHeldItem();
            }
        }
    }

    /**
     * Stores undo for the layer list, reorders it, then rebuilds the rows so their order matches
     * the new list.
     */
    public final void onMoveLayerUp(String layerStr) {
        editor.storeUndo(editor.getFace().getLayers(), getUndoActionType());
        editor.getFace().moveLayerUp(layerStr);
        editor.acceptHeldItem();
        repopulateLayerPanels();
        editor.repaint();

    }

    /**
     * Same as onMoveLayerUp, in the other direction.
     */
    public final void onMoveLayerDown(String layerStr) {
        editor.storeUndo(editor.getFace().getLayers(), getUndoActionType());
        editor.getFace().moveLayerDown(layerStr);
        editor.acceptHeldItem();
        repopulateLayerPanels();
        editor.repaint();
    }

    public final void onSetCurrentLayer(String layerStr) {
        getCanvas().setCurrentLayer(layerStr);
    }

    /**
     * Nothing happens unless the user confirms with OK.
     */
    public final void onDeleteLayer(String layerStr) {
        int returnVal = JOptionPane.showConfirmDialog(layersPanel, "Are you sure you want to delete this layer?", "Confirm Deletion", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

        if (returnVal == JOptionPane.OK_OPTION) {
            editor.storeUndo(editor.getFace().getLayers(), getUndoActionType());
            // delete layer from ThickFace
            editor.getFace().deleteLayer(layerStr);
            editor.acceptHeldItem();
            editor.repaint();
            // set new current layer
            if (layerStr.equals(getCanvas().getCurrentLayer())) {
                // When the current layer was deleted, this loop sets each layer that is not
                // ignored as current in turn. The last such layer in list order ends up current;
                // if every layer is ignored, the current layer is left unchanged.
                for (String s : editor.getFace().getLayers().getLayerList()) {
                    if (!getCanvas().getIgnoredLayers().contains(s)) {

                        getCanvas().setCurrentLayer(s);
                    }
                }
            }
            repopulateLayerPanels();
        }
    }

    /**
     * Toggles the layer's membership in the canvas's ignored set. Only the canvas is repainted,
     * and the rows are not rebuilt.
     */
    public final void onIgnoreLayer(String layerStr) {

        Canvas canvas = getCanvas();
        if (!canvas.getIgnoredLayers().contains(layerStr)) {
            canvas.getIgnoredLayers().add(layerStr);
        } else {
            canvas.getIgnoredLayers().remove(layerStr);
        }
        canvas.repaint();
    }

    /**
     * Rebuilds every row from the face's current layer list and drops the old name actions from
     * the group, so stale rows and actions never remain.
     */
    private void repopulateLayerPanels() {

        layersActionGroup.clearActions();
        layersPanel.removeAll();
        ThickFace f = editor.getFace();

        if (f != null) {
            LayerList layers = f.getLayers();
            // Runs from the last index down to 0, so the last layer in the list is shown at the
            // top. For example, the list [Default, A, B] is shown as B, A, Default.
            for (int i = layers.size() - 1; i >= 0; i--) {
                final String layerStr = layers.get(i);

                final JPanel layerPane = new JPanel();
                layerPane.setLayout(new BoxLayout(layerPane, BoxLayout.X_AXIS));

                addShowHideLayerButton(layerStr, layerPane);
                layerPane.add(AWTUtils.createSepartorPanel(1));
                addMoveLayerUpButton(layerStr, layerPane);
                layerPane.add(AWTUtils.createSepartorPanel(1));
                addMoveLayerDownButton(layerStr, layerPane);
                layerPane.add(AWTUtils.createSepartorPanel(1));
                addLayerNameButton(layerStr, layerPane);
                layerPane.add(AWTUtils.createSepartorPanel(1));
                addDeleteLayerButton(layerStr, f, layerPane);
                layerPane.setAlignmentX(Component.LEFT_ALIGNMENT);
                layersPanel.add(layerPane);
                JPanel spacer = AWTUtils.createSepartorPanel(10);
                spacer.setAlignmentX(Component.LEFT_ALIGNMENT);
                layersPanel.add(spacer);
            }
        }
        // The context bar can be null; only when it exists is it validated, invalidated and
        // repainted so the new rows appear.
        final EditorContextBar contextBar = editor.getContextBar();
        if (null != contextBar) {
            contextBar.validate();
            contextBar.invalidate();
            contextBar.repaint();
        }
    }

    private void addShowHideLayerButton(final String layerStr, final JPanel layerPane) {
        final CustomToggleButton ignoreButton = new CustomToggleButton(
                "com/melrivel/icons/editor2D/contextbar/layers-visible.png",
                new DesignerAction() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        onIgnoreLayer(layerStr);
                    }
                });
        // The toggle shows as selected when the layer is visible, meaning it is not in the ignored
        // set.
        ignoreButton.setSelected(!getCanvas().getIgnoredLayers().contains(layerStr));
        ignoreButton.setToolTipText("Click to hide/unhide this layer");
        layerPane.add(ignoreButton);
    }

    private void addMoveLayerUpButton(final String layerStr, final JPanel layerPane) {
        CustomButton upButton = new CustomButton(
                "com/melrivel/icons/editor2D/contextbar/layers-move-up.png",
                new DesignerAction() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        onMoveLayerUp(layerStr);
                    }
                });
        upButton.setToolTipText("Move this layer up the list");
        layerPane.add(upButton);
    }

    private void addMoveLayerDownButton(final String layerStr, final JPanel layerPane) {
        CustomButton downButton = new CustomButton(
                "com/melrivel/icons/editor2D/contextbar/layers-move-down.png",
                new DesignerAction() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        onMoveLayerDown(layerStr);
                    }
                });
        downButton.setToolTipText("Move this layer down the list");
        layerPane.add(downButton);
    }

    private void addLayerNameButton(final String layerStr, JPanel layerPane) {
        DesignerAction layerNameAction = new DesignerAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Events whose source is not a toggle button skip both branches but still notify
                // the observer.
                if (e.getSource() instanceof CustomToggleButton) {
                    CustomToggleButton editButton = (CustomToggleButton) e.getSource();

                    // A double click is found by looking for "clickCount=2" in the event's
                    // parameter string. It renames any layer except "Default" and then rebuilds
                    // the rows. A single click on a selected toggle makes that layer current.
                    if (!layerStr.equals("Default") && e.paramString().contains("clickCount=2")) {
                        onRenameLayer(layerStr);
                        repopulateLayerPanels();
                    } else if (editButton.isSelected()) {
                        onSetCurrentLayer(layerStr);
                    }
                }
                notifyObserver();
            }
        };
        // The ID holds the layer name, which onRootThingChanged matches against "Default".
        layerNameAction.setActionID(layerStr + " Action");
        layersActionGroup.add(layerNameAction);
        CustomToggleButton edit = new CustomToggleButton(layerStr,
                "com/melrivel/icons/editor2D/contextbar/layers-name-label.png",
                layerNameAction,
                CustomButtonImageTextDecorator.TEXT_ALIGNMENT.LEFT);
        // Without a current layer on the canvas, no name toggle is preselected.
        if (null != getCanvas().getCurrentLayer()) {
            edit.setSelected(getCanvas().getCurrentLayer().equals(layerStr));
        }
        edit.setToolTipText("Select this layer for editing");
        layerPane.add(edit);
    }

    private void addDeleteLayerButton(final String layerStr, final ThickFace f, final JPanel layerPane) {
        // The "Default" layer gets no delete button, so it cannot be removed from this panel.
        if (!layerStr.equals("Default")) {
            CustomButton deleteButton = new CustomButton(
                    "com/melrivel/icons/editor2D/contextbar/layers-delete.png",
                    new DesignerAction() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            onDeleteLayer(layerStr);
                            if (f.getLayers().contains(layerStr)) {
                                mainPanel.remove(layerPane);
                                mainPanel.repaint();
                            }
                        }
                    });
            deleteButton.setToolTipText("Click to delete this layer");

            layerPane.add(deleteButton);
        }
    }

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {

        return new DesignCheckResults();
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }

    @Override
    public void checkVisible() {
        repopulateLayerPanels();
        mainPanel.setVisible(true);
    }

    public Canvas getCanvas() {
        return editor.getCanvas();
    }

    @Override
    public JPanel getComponent() {
        return mainPanel;
    }

    @Override
    public void onRootThingChanged(Thing newRootThing) {
        refreshTool();
        layersActionGroup.getActions().stream().filter((action) -> (action.getActionID().contains("Default"))).forEach((defaultAction) -> {
            defaultAction.onDummyAction(true, true);
        });
    }

    @Override
    public void refreshTool() {
        super.refreshTool();
        repopulateLayerPanels();
        layersCollapsiblePanel.refreshTool();
        mainPanel.revalidate();
    }

    @Override
    public void updateToolFont(Font font) {
        mainPanel.setFont(font);
        layersCollapsiblePanel.setFont(font);
        getComponent().revalidate();
    }

}
