/*
 * Opens a 3D editor window showing a U-bracket assembly with a circle and a rectangle cutout. The
 * editor subclass runs FlattenVisitor on each thing handed to it before the base Editor3D receives
 * it. main builds the assembly, wires this subclass into Editor3D.Builder with pared-down bar
 * builders, sizes the result and shows it in a dialog, leaving only a few view and move controls
 * enabled.
 */
package com.melrivel.geom.symmetry;

import com.melrivel.things.Assembly;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.visitors.FlattenVisitor;
import com.melrivel.utils.Constants;
import com.melrivel.utils.TemplateBuilder;
import com.melrivel.viewer2D.modular.editor.utils.EditorUtils;
import com.melrivel.viewer3D.modular.Editor3DContextBar;
import com.melrivel.viewer3D.modular.Editor3DModeBar;
import com.melrivel.viewer3D.modular.Editor3DStatusBar;
import com.melrivel.viewer3D.modular.Editor3DToolBar;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.IEditor3D;

import java.awt.Dimension;

import javax.swing.JComponent;

public class CheckSymmetryEditor extends Editor3D {

  /**
   * The visitor runs before the call to super, so whatever Editor3D stores and renders has already
   * been visited; swapping the two calls would hand the base class the untouched input.
   */
  @Override
  public void setThing3DToRender(Thing3D thing3DToRender) {
    FlattenVisitor.performOn(thing3DToRender);
    super.setThing3DToRender(thing3DToRender);
  }

  public static void main(String[] args) {
    // The circle and the rectangle are both added as PathType.CUTOUT on the U bracket.
    Assembly bracket = new TemplateBuilder()
        .withUBracket(6, 2, 2)
        .withCircle(PathType.CUTOUT, new double[]{1, 1}, 0.5, true)
        .withRectangle(PathType.CUTOUT, new double[]{4, 0.5}, 0.5, 1.0, true)
        .build();

    // buildEditor wraps a CheckSymmetryEditor, so this call dispatches to the override above.
    IEditor3D editor = buildEditor();
    editor.setThing3DToRender(bracket);
    // The preferred size is what Swing layout and pack() ask for, while setSize applies the same
    // bounds at once.
    Dimension d = Constants.FullScreenSize;
    editor.setPreferredSize(d);
    editor.setSize(d);
    // The cast requires the built IEditor3D to be a JComponent; otherwise it throws
    // ClassCastException.
    EditorUtils.popupEditorDialog((JComponent) editor);
  }

  /**
   * Passing a new CheckSymmetryEditor into the builder makes the built editor use this class's
   * override.
   */
  private static IEditor3D buildEditor() {
    return new Editor3D.Builder(new CheckSymmetryEditor())
        .withContextBarBuilder(buildContextBar())
        .withToolBarBuilder(buildToolBar())
        .withStatusBarBuilder(buildStatusBar())
        .withModeBarBuilder(buildModeBar())
        .build();
  }

  /**
   * Every tool listed here is turned off.
   */
  private static Editor3DContextBar.Builder buildContextBar() {
    return new Editor3DContextBar.Builder()
        .withAdaptedSnapPtVisibiltyTool(false)
        .withFaceViewRotationTool(false)
        .withMeasureTool(false)
        .withModeHelpTool(false)
        .withShowHideTool(false)
        .withTextFieldTool(false)
        .withDimensionTool(false)
        .withWeldEditTool(false)
        .withWeldSketchTypeTool(false)
        .withWeldingViewCreationTool(false)
        .withDimensionedViewCreationTool(false)
        .withMirrorXTool(false)
        .withMirrorYTool(false)
        .withMirrorZTool(false)
        .withRemoveVisibilityTool(false)
        .withResetModelTool(false)
        .withSnapPtVisibiltyTool(false)
        .withUnbentViewCreationTool(false);
  }

  /**
   * Only reset view, the edit tool group, pan, rotate and the view tool are enabled.
   */
  private static Editor3DToolBar.Builder buildToolBar() {
    return new Editor3DToolBar.Builder()
        .withAxisTool(false)
        .withFlattenButton(false)
        .withResetViewButton(true)
        .withUnFlattenButton(false)
        .withEditToolGroup(true)
        .withLoadEnclosureButton(false)
        .withNewEnclosureButton(false)
        .withSaveAsEnclosureButton(false)
        .withSaveEnclosureButton(false)
        .withFileToolGroup(false)
        .withShowPartTreeButton(false)
        .withPartViewToolGroup(false)
        .withPanButton(true)
        .withRotateButton(true)
        .withRedGreenLazerButton(false)
        .withViewToolGroup(false)
        .withViewTool(true)
        .withPopUpHelpButton(false)
        .withHelpToolGroup(false)
        .withEnclosureToolGroup(false)
        .withLockViewButton(false)
        .withRedoButton(false)
        .withSwitchProjectionTypeTool(false);
  }

  private static Editor3DStatusBar.Builder buildStatusBar() {
    return new Editor3DStatusBar.Builder()
        .withHoverThing3DEntry(true)
        .withModeEntry(true)
        .withMousePositionEntry(true)
        .withRootThing3DEntry(true);
  }

  /**
   * Only the move mode toggle is enabled.
   */
  private static Editor3DModeBar.Builder buildModeBar() {
    return new Editor3DModeBar.Builder()
        .withChangeFaceToFrontFaceModeToggleButton(false)
        .withSubAssemPickModeToggleButton(false)
        .withCreateGroup(false)
        .withEditEnclosurePropertiesToggleButton(false)
        .withFaceSelectionModeToggleButton(false)
        .withMoveModeToggleButton(true)
        .withEditGroup(false)
        .withFaceToFrontModeToggleButton(false)
        .withMeasureModeToggleButton(false)
        .withToolsGroup(false)
        .withSmartDimensionLineToggleButton(false)
        .withCalloutSketchModeToggleButton(false);
  }
}
