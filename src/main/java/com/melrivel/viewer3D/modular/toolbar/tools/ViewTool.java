/*
 * Toolbar panel with a combo box of seven fixed camera viewpoints. Choosing an item resets the
 * manipulator's view to that viewpoint. When the root thing changes to a different object, or a
 * reset action arrives, the box is set to the viewpoint the camera derives for the top thing.
 * Setting the selection fires the item listener, so resyncing the box also moves the camera.
 */
package com.melrivel.viewer3D.modular.toolbar.tools;

import com.melrivel.things.Thing;
import com.melrivel.utils.gui.FontFamilies;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Editor3DPanelTool;
import com.melrivel.viewer3D.modular.View3DManipulator;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.RootThingChangeActionEvent;

import java.awt.Color;
import java.awt.event.ItemEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class ViewTool extends Editor3DPanelTool {

    /**
     * Built in the field initializer, which runs before the rest of the constructor body;
     * getViewPts reads no instance fields, so this order is harmless.
     */
    private final JComboBox viewSelectionBox = new JComboBox<>(getViewPts());
    private final View3DManipulator viewManipulator;

    public ViewTool(final View3DManipulator viewManipulator) {
        super("ViewTool", Tool.TOOL_TYPE.VIEW_TOOL);
        viewSelectionBox.addItemListener(this::onViewSelection);
        this.viewManipulator = viewManipulator;
        final DefaultListCellRenderer dlcr = new DefaultListCellRenderer();
        dlcr.setHorizontalAlignment(SwingConstants.CENTER);
        dlcr.setBackground(Color.white);

        viewSelectionBox.setRenderer(dlcr);
        viewSelectionBox.setFont(FontFamilies.getDefaultUIFont());
        viewSelectionBox.setEditable(false);
        // The box is not editable, so this only colours the editor component's background.
        viewSelectionBox.getEditor().getEditorComponent().setBackground(Color.WHITE);
        initTool();
    }

    private void initTool() {
        getComponent().setOpaque(false);
        getComponent().setBackground(new Color(0, 0, 0, 0));
        getComponent().setBorder(new EmptyBorder(0, 0, 0, 5));
        getComponent().add(viewSelectionBox);
    }

    /**
     * A selection change fires both a DESELECTED and a SELECTED event, and each one reads the
     * currently selected item, so both calls reset to the new viewpoint.
     */
    public void onViewSelection(final ItemEvent ev) {
        final Camera.VIEW_POINT viewPoint = (Camera.VIEW_POINT) viewSelectionBox.getSelectedItem();
        viewManipulator.resetView(viewPoint, false);

    }


    @Override
    public void updateTool(DesignerActionEvent evt) {
        super.updateTool(evt);
        if (evt instanceof RootThingChangeActionEvent) {
            // Resets only when both a new and an old root exist and differ by identity, so a first
            // root with no old root leaves the box as it is.
            evt.getTopThing3d().ifPresent(newThing ->
                ((RootThingChangeActionEvent) evt).getOldRootThing().ifPresent(oldThing -> {
                    if (newThing != oldThing) {
                        resetTool(evt);
                    }
                }));
        } else if (evt.isResetAction()) {
            resetTool(evt);
        }
    }

    private void resetTool(DesignerActionEvent evt) {
        evt.getTopThing3d().ifPresent(root -> {
            // The event's top Thing3D is cast to Thing for getViewPtFor, which picks that thing's
            // default viewpoint.
            final Camera.VIEW_POINT thingDefaultViewPoint = Camera.VIEW_POINT.getViewPtFor((Thing) root);
            viewSelectionBox.setSelectedItem(thingDefaultViewPoint);
        });
    }

    private Camera.VIEW_POINT[] getViewPts() {
        // The array order is the drop-down order, and ISOMETRIC, being first, is selected
        // initially.
        return new Camera.VIEW_POINT[] {
                Camera.VIEW_POINT.ISOMETRIC,
                Camera.VIEW_POINT.FRONT,
                Camera.VIEW_POINT.RIGHT,
                Camera.VIEW_POINT.TOP,
                Camera.VIEW_POINT.LEFT,
                Camera.VIEW_POINT.BACK,
                Camera.VIEW_POINT.BOTTOM
        };
    }
}
