/*
 * Editor mode for an unbent-view creation editor in which clicking bend lines toggles them into or
 * out of a bend collection. A release over a BendLine flips its selection quietly and tells the
 * editor's collection listeners to add or remove the bend's name. The first selection made with no
 * collection combo tool on the context bar instead creates one, seeded with that name, plus its
 * button tool. Either way, one selection-changed event is fired afterwards.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.UnBentViewCreationEditor;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;
import com.melrivel.viewer2D.modular.editor.toolbar.bendCollectionTools.BendCollectionButtonTool;
import com.melrivel.viewer2D.modular.editor.toolbar.bendCollectionTools.BendCollectionComboTool;

import java.awt.Cursor;

public class PickABendSketchMode extends EditorSketchMode {

  public PickABendSketchMode(Editor editor) {
    super(editor);
  }

  @Override
  public UnBentViewCreationEditor getEditor() {
    // Casts the shared editor, so this mode works only with an UnBentViewCreationEditor; any other
    // editor throws ClassCastException here.
    return (UnBentViewCreationEditor) editor;
  }

  @Override
  public void mouseMoved(double[] mousePosInches, boolean quietly) {
    // Only records the corrected position and repaints, without calling super.
    setCorrectedMousePos(mousePosInches);
    editor.getCanvas().repaint();
  }
  
  @Override
  public void unsnappedMouseMoved(double[] mousePosInches, boolean quietly) {
    setUncorrectedMousePos(mousePosInches);
  }

  @Override
  public void mousePressed(double[] mousePosInches) {
  }

  @Override
  public void mouseReleased(double[] mousePosInches) {
    Selectable2D hoverObj = getHoverObj();
    if (hoverObj instanceof BendLine) {
      UnBentViewCreationEditor partiallyBentViewEditor = getEditor();
      String bend = ((BendLine) hoverObj).getName();
      SelectionManager selectionManager = getSelectionManager();
      // Quiet select and unselect calls leave notification to the single fire below, so listeners
      // see one change per click.
      if (selectionManager.hasSelectable(hoverObj)) {
        selectionManager.unselectObjectQuietly(hoverObj);
        // have the partiallyBentViewCreationEditor run through the active tools to unselect this name from the sequence.
        partiallyBentViewEditor.fireRemoveFromBendCollectionChangedListeners(bend);
      } else {
        selectionManager.addSelectedObjectQuietly(hoverObj);
        EditorContextBar contextBar = partiallyBentViewEditor.getContextBar();
        if (!contextBar.hasActiveBendCollectionComboTool()) {// make active tool
          BendCollectionComboTool newBendCollectionComboTool = new BendCollectionComboTool(partiallyBentViewEditor, bend);
          // Registering the new combo tool as a listener lets later add and remove events for
          // other bends reach it.
          partiallyBentViewEditor.addBendCollectionChangedListener(newBendCollectionComboTool);
          contextBar.addContextTool(newBendCollectionComboTool);
          contextBar.addContextTool(new BendCollectionButtonTool(partiallyBentViewEditor, newBendCollectionComboTool));
          contextBar.checkContext();
        } else { // add to existing tools
          partiallyBentViewEditor.fireAddToBendCollectionChangedListeners(bend);
        }
      }
      selectionManager.fireSelectionChangedListeners();
    }
    editor.getCanvas().repaint();
  }

  @Override
  public void mouseDragged(double[] mousePosInches) {
    super.mouseDragged(mousePosInches);
    // use the raw unsnapped position to update the location that we show.
    editor.getStatusBar().setMousePosition(uncorrectedMousePos);
  }

  @Override
  public void mouseExited(double[] mousePosInches) {
  }
  
  @Override
  public void focusLost() {
  }
  
  @Override
  public boolean onExitMode() {
    // Clears any highlight left on the hovered object, and always allows leaving the mode.
    if (getHoverObj() != null) {
      getHoverObj().unHighlight();
    }
    return true;
  }

  @Override
  public String getModeName() {
    return "Move";
  }
  
  
    @Override
  public boolean isLineSizable() {
    return false;
  }

  @Override
  public boolean isPotentiallyFillable() {
    return false;
  }

  
  
  
  public SelectionManager getSelectionManager() {
    return editor.getSelectionManager();
  }
  
  protected void setCursor(Cursor newCursor) {
    editor.setCursor(newCursor);
  }

}
