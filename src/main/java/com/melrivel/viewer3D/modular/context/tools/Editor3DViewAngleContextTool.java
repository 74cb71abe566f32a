/*
 * Shows a titled, bevelled panel of toggle buttons that switch the 3D view to a preset angle. The
 * buttons are Isometric on its own row, then Front/Back, Right/Left and Top/Bottom in shared rows.
 * All buttons are kept in one list. When any button becomes selected, every other button is
 * deselected. The button text is matched against Camera.VIEW_POINT and the View3DManipulator is
 * asked to reset to that viewpoint. Only the mode change affects this tool, by showing or hiding
 * the panel.
 */
package com.melrivel.viewer3D.modular.context.tools;

import com.melrivel.viewer.DesignerToggleButton;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Editor3DPanelTool;
import com.melrivel.viewer3D.modular.View3DManipulator;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Editor3DViewAngleContextTool extends Editor3DPanelTool {

    /**
     * Every button is in this list, so depressOtherButtons can act as a radio group.
     */
    private List<DesignerToggleButton> toggleButtons;
    private final View3DManipulator resetViewAble;
    
    public Editor3DViewAngleContextTool(View3DManipulator resetViewAble) {
        super("ViewAngleTool", Tool.TOOL_TYPE.VIEW_ANGLE_CONTEXT);
        this.resetViewAble = resetViewAble;

        getComponent().setBorder(BorderFactory.createRaisedBevelBorder());
        getComponent().setLayout(new BoxLayout(getComponent(), BoxLayout.Y_AXIS));
        final JLabel panelTitle = new JLabel("Change View Angle");
        panelTitle.setAlignmentX(0.5f);
        panelTitle.setBorder(BorderFactory.createLineBorder(Color.black));
        getComponent().add(panelTitle);
        getComponent().add(Box.createVerticalStrut(5));

        initToggleButtons();
    }

    /**
     * The call order sets the top-to-bottom row order, and the list must exist before any button
     * is added.
     */
    private void initToggleButtons() {
        toggleButtons = new ArrayList<>();
        this.addIsometricBtn();
        this.addFrontBackButtons();
        this.addLeftRightButtons();
        this.addTopBottomButton();
    }

    private void addIsometricBtn() {
        DesignerToggleButton isometric = new DesignerToggleButton();
        isometric.setText("Isometric");
        addToggleButton(isometric);
    }

    /**
     * Front and Back share one horizontal row, as do the later pairs.
     */
    private void addFrontBackButtons() {
        final JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        DesignerToggleButton frontButton = new DesignerToggleButton();
        frontButton.setText("Front");
        addToggleButton(panel, frontButton);
        DesignerToggleButton backButton = new DesignerToggleButton();
        backButton.setText("Back");
        addToggleButton(panel, backButton);
    }

    private void addLeftRightButtons() {
        final JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        

        DesignerToggleButton rightButton = new DesignerToggleButton();
        rightButton.setText("Right");
        addToggleButton(panel, rightButton);

        DesignerToggleButton leftButton = new DesignerToggleButton();
        leftButton.setText("Left");
        addToggleButton(panel, leftButton);
    }

    private void addTopBottomButton() {
        final JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        DesignerToggleButton topButton = new DesignerToggleButton();
        topButton.setText("Top");
        addToggleButton(panel, topButton);

        DesignerToggleButton bottomButton = new DesignerToggleButton();
        bottomButton.setText("Bottom");
        addToggleButton(panel, bottomButton);
    }

    private void addToggleButton(final DesignerToggleButton toggleButton) {
        toggleButton.addActionListener(this::onButtonToggled);
        toggleButton.setAlignmentX(0.5f);
        toggleButtons.add(toggleButton);
        getComponent().add(toggleButton);

    }

    /**
     * The row is added to the panel once per button. Swing's add removes a component from its
     * current parent first, so the second call leaves a single copy, still last.
     */
    private void addToggleButton(final JPanel parent, final DesignerToggleButton toggleButton) {
        toggleButton.addActionListener(this::onButtonToggled);
        toggleButton.setAlignmentX(0.5f);
        toggleButtons.add(toggleButton);
        parent.add(toggleButton);
        getComponent().add(parent);
    }

    /**
     * Only a press that leaves the button selected acts. Clicking a selected button to clear it
     * does not change the view.
     */
    private void onButtonToggled(final ActionEvent ev) {
        
        if(ev.getSource() instanceof DesignerToggleButton && ((DesignerToggleButton) ev.getSource()).isSelected()){
           depressOtherButtons((DesignerToggleButton)ev.getSource());
           resetViewAble.resetView(this.getViewPoint((DesignerToggleButton)ev.getSource()),false);
        }
        
    }

    /**
     * The first VIEW_POINT whose toString equals the button text, ignoring case, is returned. If
     * the text is absent or nothing matches, ISOMETRIC is returned.
     */
    private Camera.VIEW_POINT getViewPoint(final DesignerToggleButton buttonToggled) {
         for (Camera.VIEW_POINT viewPoint : Arrays.asList(Camera.VIEW_POINT.values())){
            final Optional<String> buttonText = buttonToggled.getText();
             if(buttonText.isPresent() && viewPoint.toString().equalsIgnoreCase(buttonText.get())){
                return viewPoint;
            }
        }
        return Camera.VIEW_POINT.ISOMETRIC; 
    }
    
   


    /**
     * setSelected on a toggle button fires no ActionEvent, so clearing the other buttons does not
     * re-enter onButtonToggled.
     */
    private void depressOtherButtons(final DesignerToggleButton buttonToggled) {
        toggleButtons.stream()
                .filter(toggleButton -> !toggleButton.equals(buttonToggled))
                .forEach(toggleButton -> toggleButton.setSelected(Boolean.FALSE));
    }

    @Override
    public void updateTool(final DesignerActionEvent evt) {
    }

    /**
     * Visibility depends only on whether the new mode lists the view-angle tool type; button
     * states are left as they are.
     */
    @Override
    public void updateToolNewMode(ModeChangeActionEvent evt) {
        this.getComponent().setVisible(evt.getNewMode().shouldHaveTool(Tool.TOOL_TYPE.VIEW_ANGLE_CONTEXT));
    }

    @Override
    public void refreshTool() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
