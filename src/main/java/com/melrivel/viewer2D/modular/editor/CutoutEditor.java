/*
 * Runs a cutout editing session on a CutoutCanvas. Its getters cast the shared canvas and its root
 * thing to cutout types, and the two close paths decide what goes back to the parent viewer.
 * Accepting treats any pending undo as an edit: it copies an attach2D back to its parent and
 * removes it there, notifies the viewer, and renews version IDs up through the face, part and
 * assembly. Rejecting asks before discarding changes, undoes every step, and reports the face as
 * unedited.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.utils.dialogs.optionpane.OptionPane;
import com.melrivel.utils.svg.SVGAttachmentTransforms;
import com.melrivel.viewer.EditorFrameManager;
import com.melrivel.viewer2D.modular.canvas.CutoutCanvas;
import com.melrivel.viewer2D.modular.editor.rootthing2d.CutoutEditorRootThing;

import javax.swing.JOptionPane;

public class CutoutEditor extends Editor {

	@Override
	public CutoutCanvas getCanvas() {
		// The cast assumes the canvas was created as a CutoutCanvas; any other canvas type throws
		// ClassCastException here.
		return (CutoutCanvas) canvas;
	}

	@Override
	public CutoutEditorRootThing getEditorRootThing() {
		if (null != canvas) {
			return (CutoutEditorRootThing) canvas.getEditorRootThing();
		}
		
		return null;
	}

	@Override
	public Thing2D getThingToDraw() {
		// Returns the same root-thing drawing as getThing2DToDraw, and null while there is no
		// canvas or root thing.
		if (getEditorRootThing() != null) {
			return getEditorRootThing().getThing2DToDraw();
		}

		return null;

	}

	@Override
	public Thing2D getThing2DToDraw() {
		if (getEditorRootThing() != null) {
			return getEditorRootThing().getThing2DToDraw();
		}
		
		return null;
	}

	// THE CUTOUT FLAVOR OF ONACCEPTANDCLOSE
	@Override
	public void onAcceptAndClose() {

		getSketchManager().getCurrentMode().onExitMode();

		Thing2D toDraw = getThing2DToDraw();

		// Any remaining undo step is the test for an edit, even if the user undid back to the
		// start by hand.
		if (undoManager.canUndo()) {

			if(toDraw != null){
				// Copy the attach2D back to its parent face
				if (toDraw.getAttach2D() != null) {
					Thing2D root = toDraw.getAttach2D().getParent();
					if (root != null) {

						// The copy onto the parent runs before the attach2D is removed from that
						// parent, so its content reaches the parent before it is dropped there.
						toDraw.getAttach2D().copyTo(root, canvas.getThing2DToDraw());

						Thing2DModifier.removeAttach2D(root, toDraw.getAttach2D());

					}
				}

				viewer2DParent.onEdited(canvas.getThing2DToDraw());
				toDraw.makeNewVersionID();
				
				// Mark the containing face and its parent part and assembly as changed
				if(toDraw.getContainingFace() != null) {
					ThickFace f = toDraw.getContainingFace();
					f.makeNewVersionID();
					
					f.getParentPart().ifPresent(Thing::makeNewVersionID);
					f.getParentAssembly().ifPresent(Thing::makeNewVersionID);
				}
				
			}
		} else {
			if (toDraw != null) {
				viewer2DParent.onCloseNoEdit(canvas.getThing2DToDraw());
			}
		}

		cleanupEditor();
	}

	private void cleanupEditor() {
		EditorFrameManager.getInstance().removeEditorFrame(canvas.getThing2DToDraw());

		if (null != editorWindow) {
			editorWindow.disposeOfWindow();
		}
	}

	// THE CUTOUT FLAVOR OF ONREJECTANDCLOSE
	@Override
	public void onRejectAndClose(OptionPane optionPane) {

		setMoveMode();
		// Undos are sorted before canUndo is checked, so the prompt and the undo loop below both
		// see the sorted history.
		undoManager.sortUndosOnEditorExit();

		if (undoManager.canUndo()) {
			// if there are changes to be lost and they want to cancel we should get back to editing
			if (optionPane.showConfirmDialog(getParentAWTWindow(), "You have changes that will be lost." + " Do you want to continue?", "Closing With Changes", JOptionPane.YES_NO_OPTION) != JOptionPane.OK_OPTION) {
				return;
			}
		}
		

		// Rolls back every step so the face is back to its starting state before it is reported
		// unedited.
		while(undoManager.canUndo()){
			undoManager.undo();
		}

		// Make sure we dont send back an empty cutout or null object
		if (viewer2DParent != null) {
			ThickFace f = getFace();
			if (null != f) {
				viewer2DParent.onCloseNoEdit(f);
				// The frame entry is removed under the face's flats here, while the accept path
				// removes it under the canvas drawing.
				EditorFrameManager.getInstance().removeEditorFrame(f.getFlats());
			}
		}

		if (null != editorWindow) {
			editorWindow.disposeOfWindow();
		}
	}

	@Override
	public void setUndoEnables() {
		super.setUndoEnables();
		// After the base class updates the undo controls, the graphics converter rechecks the face
		// on whichever side is showing.
		getActionManager().getGraphicsConverterAction().checkGraphics(getFace(), showingBottom()?ThickFace.SIDE_SEARCH_FLAG.BOTTOM:ThickFace.SIDE_SEARCH_FLAG.TOP);
	}

	@Override
	public SVGAttachmentTransforms calculateSVGExportOrientationTransforms() {
	  return canvas.calculateSVGExportOrientationTransforms();
	}
}
