/*
 * Shows a titled panel with two buttons that rotate the thing at the top of the 3D view by +90 or
 * -90 about its up axis. onRotate is static and acts only when the top view connection is an
 * AbsolutePlace. It adds a rotation transform to that place, repositions the assembly origin
 * through ChangeFaceToFrontFaceMode and resets the camera to the front view. It then reruns
 * BeforeRenderingFirstTimeVisitor on the rotated child. The panel shows when the new mode says it
 * should have this tool type.
 */
package com.melrivel.viewer3D.modular.context.tools;

import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.ValueRotation3D;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.utils.gui.CustomButton;
import com.melrivel.viewer.DesignerButton;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Editor3DPanelTool;
import com.melrivel.viewer3D.modular.View3DManipulator;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;
import com.melrivel.viewer3D.modular.editor.modes.ChangeFaceToFrontFaceMode;

import java.awt.Color;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class FrontFaceRotationTool extends Editor3DPanelTool {

  /**
   * The manipulator is not stored; only the button lambdas capture it.
   */
  public FrontFaceRotationTool(View3DManipulator viewManipulator) {
    super("Face View Rotation Tool", Tool.TOOL_TYPE.FACE_VIEW_ROTATION_CONTEXT);
    getComponent().setBorder(BorderFactory.createRaisedBevelBorder());
    getComponent().setLayout(new BoxLayout(getComponent(), BoxLayout.Y_AXIS));
    JLabel panelTitle = new JLabel("Rotate Front Face View");
    panelTitle.setAlignmentX(JComponent.CENTER_ALIGNMENT);
    panelTitle.setBorder(BorderFactory.createLineBorder(Color.black));
    getComponent().add(panelTitle);
    getComponent().add(Box.createVerticalStrut(5));
    createAddRotationButtons(viewManipulator);
  }

  private void createAddRotationButtons(View3DManipulator viewManipulator) {
    // Created as DesignerButton and held through the CustomButton type.
    CustomButton button90 = new DesignerButton();
    button90.setText("Rotate 90°");
    button90.setAlignmentX(JComponent.CENTER_ALIGNMENT);

    CustomButton buttonNeg90 = new DesignerButton();
    buttonNeg90.setText("Rotate -90°");
    buttonNeg90.setAlignmentX(JComponent.CENTER_ALIGNMENT);

    // Each lambda passes a fixed amount: 90 or -90, which the labels show as degrees.
    button90.addActionListener(e -> onRotate(viewManipulator, 90));
    buttonNeg90.addActionListener(e -> onRotate(viewManipulator, -90));

    getComponent().add(button90);
    getComponent().add(buttonNeg90);

  }

  /**
   * Returns without change when there is no top connection or when it is not an AbsolutePlace.
   */
  public static void onRotate(View3DManipulator viewManipulator, double rotation) {
    Optional<Connectable> oTopConnection = viewManipulator.getTopViewConnection();
    if (oTopConnection.isPresent() && oTopConnection.get() instanceof AbsolutePlace) {
      AbsolutePlace topAP = (AbsolutePlace) oTopConnection.get();

      Thing3D topThingToRender = topAP.getChild();
      // The child's parser is used to build the Value objects of the rotation.
      Parser p = topThingToRender.getParser();
      // rotate about the thing's "up" axis, expressed in the coordinates of the top connection
      double[] rotVectorInAssembly = topThingToRender.getCoordinateTransformerD()
              .descendFromTopConnection(new double[]{0, 1, 0}, Connectable.CONNECTION_TYPE.AS_IS);
      // Each press adds one more transform rather than replacing the last, so repeated presses
      // accumulate on the place.
      topAP.addTransform(new ValueRotation3D(new Value(rotation, p),
              new ValuePoint3D(rotVectorInAssembly, p)));

      // fixOriginLocation runs only when there is a thing to render and it has a top assembly;
      // otherwise this step is skipped.
      viewManipulator.getThing3DToRender()
              .map(Thing::getTopAssembly)
              .filter(Optional::isPresent)
              .map(Optional::get)
              .ifPresent(a -> ChangeFaceToFrontFaceMode.fixOriginLocation(a, topAP));

      // The camera is reset after the transform is added, so the front view is taken of the
      // already rotated thing.
      viewManipulator.resetView(Camera.VIEW_POINT.FRONT, false);
      // Runs on the child of the rotated place so its first-render preparation reflects the new
      // orientation.
      BeforeRenderingFirstTimeVisitor.performOn(topAP.getChild(), false);
    }
  }

  @Override
  public void updateTool(DesignerActionEvent evt) {
    // not needed
  }

  @Override
  public void updateToolNewMode(ModeChangeActionEvent evt) {
    // Visibility comes from the new mode; the following updateTool call does nothing.
    getComponent().setVisible(evt.getNewMode().shouldHaveTool(getToolType()));
    updateTool(evt);
  }
}
