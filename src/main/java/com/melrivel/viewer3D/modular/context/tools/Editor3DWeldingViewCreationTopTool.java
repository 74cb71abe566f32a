/*
 * Builds a panel with a title and a "Save View" button stacked vertically. Pressing the button
 * reads the camera's current view point from the view manipulator and hands it to the notifier's
 * onViewChanged. The panel is shown only while the editor is in WELDING_VIEW_CREATION mode, as set
 * by updateToolNewMode; selection updates change nothing.
 */
package com.melrivel.viewer3D.modular.context.tools;

import com.melrivel.viewer.DesignerButton;
import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Editor3DPanelTool;
import com.melrivel.viewer3D.modular.View3DManipulator;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class Editor3DWeldingViewCreationTopTool extends Editor3DPanelTool {
  private final View3DManipulator viewManipulator;
  private final ActionEventNotifier notifier;

  /**
   * The components are built once, here; the stored manipulator and notifier are only used when
   * the button is pressed.
   */
  public Editor3DWeldingViewCreationTopTool(ActionEventNotifier notifier, View3DManipulator viewManipulator) {
    super("Welding View Creation Tool", Tool.TOOL_TYPE.WELDING_VIEW_CREATION_CONTEXT);
    this.viewManipulator = viewManipulator;
    this.notifier = notifier;
    initTool();
  }

  private void initTool() {
    // Y-axis BoxLayout stacks children top to bottom in the order added: title, strut, button,
    // strut.
    getComponent().setLayout(new BoxLayout(getComponent(), BoxLayout.Y_AXIS));
    getComponent().setBorder(BorderFactory.createRaisedBevelBorder());

    addTitlePanel();
    addCreateButton();
  }

  private void addTitlePanel() {
    JLabel panelTitle = new JLabel("Welding Views");
    // CENTER_ALIGNMENT centres the label horizontally within the Y-axis BoxLayout.
    panelTitle.setAlignmentX(JComponent.CENTER_ALIGNMENT);
    panelTitle.setBorder(BorderFactory.createLineBorder(Color.black));
    getComponent().add(panelTitle);
    getComponent().add(Box.createVerticalStrut(5));
  }

  private void addCreateButton() {
    DesignerButton createButton = new DesignerButton("Save View");
    createButton.setText("Save View");
    createButton.addActionListener(this::onCreateButtonPressed);
    createButton.setAlignmentX(JComponent.CENTER_ALIGNMENT);
    getComponent().add(createButton);
    getComponent().add(Box.createVerticalStrut(5));
  }

  /**
   * The view point is read at press time, so each press reports the camera as it stands then.
   */
  private void onCreateButtonPressed(ActionEvent e) {
    Camera camera = viewManipulator.getCamera();
    ViewPoint viewPoint = camera.getProperties().getCurrentViewPoint();
    notifier.onViewChanged(viewPoint);
  }

  @Override
  public void updateTool(DesignerActionEvent evt) {
    // not needed
  }

  @Override
  public void updateToolNewMode(ModeChangeActionEvent evt) {
    // Hidden in every other mode.
    getComponent().setVisible(evt.getNewMode().isMode(EDITOR_MODES.WELDING_VIEW_CREATION));
  }
}
