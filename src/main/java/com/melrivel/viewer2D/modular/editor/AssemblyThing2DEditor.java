/*
 * Finishes an assembly 2D editing session. It ends the current sketch mode, tells the parent
 * viewer whether the drawing was edited, then removes the editor-frame entry and disposes the
 * window.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.EditorFrameManager;

public class AssemblyThing2DEditor extends CutoutEditor {

  @Override
  public void onAcceptAndClose() {
    getSketchManager().getCurrentMode().onExitMode();
    
    Thing2D toDraw = getThing2DToDraw();
    
    if(null != toDraw) {
      // The drawing counts as edited only when an undo step exists. It then gets a new version ID
      // after the parent viewer is notified.
      if(undoManager.canUndo()) {
        viewer2DParent.onEdited(toDraw);
        toDraw.makeNewVersionID();
      }
      else {
        viewer2DParent.onCloseNoEdit(toDraw);
      }
    }
    
    cleanupEditor(toDraw);
    
  }

  private void cleanupEditor(Thing2D toDraw) {
    EditorFrameManager.getInstance().removeEditorFrame(toDraw);
    if (null != editorWindow) {
      editorWindow.disposeOfWindow();
    }
  }
  
}
