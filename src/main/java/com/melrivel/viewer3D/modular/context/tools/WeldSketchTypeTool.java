/*
 * Offers every weld type in a combo box and sets the weld sketch mode's starting state from the
 * chosen type. A choice made while WeldSketchMode is active applies at once, and entering that
 * mode later applies whatever type is selected then. Other modes are left untouched, and designer
 * events only toggle visibility.
 */
package com.melrivel.viewer3D.modular.context.tools;

import com.melrivel.things.welds.Weld;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Editor3DPanelTool;
import com.melrivel.viewer3D.modular.Mode3DManipulator;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;
import com.melrivel.viewer3D.modular.editor.modes.Editor3DMode;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.WeldSketchMode;

import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WeldSketchTypeTool extends Editor3DPanelTool {

    private final Mode3DManipulator mode3DManipulator;
    /**
     * Filled with all WELD_TYPE values; a JComboBox built from a non-empty array selects its first
     * item, so a type is selected from the start.
     */
    private final JComboBox<Weld.WELD_TYPE> weldSketchModeStates;

    public WeldSketchTypeTool(Mode3DManipulator mode3DManipulator) {
        super("WeldSketchTypeTool", Tool.TOOL_TYPE.WELD_SKETCH_TYPE_CONTEXT);
        this.mode3DManipulator = mode3DManipulator;
        getComponent().setLayout(new BoxLayout(getComponent(), BoxLayout.Y_AXIS));
        getComponent().setBorder(BorderFactory.createRaisedBevelBorder());

        JLabel panelTitle = new JLabel("Weld To Draw");
        panelTitle.setAlignmentX(JComponent.CENTER_ALIGNMENT);
        JPanel tempPanel = new JPanel();
        tempPanel.add(panelTitle);
        getComponent().add(tempPanel);
        getComponent().add(Box.createVerticalStrut(10));

        weldSketchModeStates = new JComboBox<>(Weld.WELD_TYPE.values());
        weldSketchModeStates.addActionListener(this::onTypeChange);
        getComponent().add(weldSketchModeStates);
    }

    /**
     * Only the current mode is changed, and only when it is a WeldSketchMode; otherwise the choice
     * waits until updateToolNewMode applies it on entry.
     */
    public void onTypeChange(ActionEvent evt) {
        Editor3DMode mode = mode3DManipulator.getModeManager().getCurrentMode();
        if (mode instanceof WeldSketchMode) {
            ((WeldSketchMode) mode).setState(WeldSketchMode.WELD_STATE.getIntailState((Weld.WELD_TYPE)weldSketchModeStates.getSelectedItem()));
        }
    }

    @Override
    public void updateTool(DesignerActionEvent evt) {
        getComponent().setVisible(isToolVisible(evt));
    }

    @Override
    public void updateToolNewMode(ModeChangeActionEvent evt) {
        getComponent().setVisible(isToolVisible(evt));

        // Entering the mode resets its state to the initial state of the selected type, so
        // sketching starts from the type shown in the box.
        if(evt.getNewMode() instanceof WeldSketchMode){
            ((WeldSketchMode) evt.getNewMode()).setState(WeldSketchMode.WELD_STATE.getIntailState((Weld.WELD_TYPE)weldSketchModeStates.getSelectedItem()));
        }
    }
}
