/*
 * Static entry points that push a DPI resize factor into IsDPIDependent things. They do it in one
 * of three ways: walking a 2D or 3D tree with DPIDependentChildrenUpdater, streaming a Thing2D's
 * existing non-transient 2D children, or updating a single Thing2D directly. The factor is either
 * half a fixed font size, or the editor, canvas or container width and height averaged and
 * converted from pixels to inches. Callers pick the overload that matches the draw options and
 * sizing source they hold.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.IsDPIDependent;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoManager;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.util.List;

public class DPIDependentThingsUpdater {
	
	public static void updateDPIDependentChildren(Editor editor) {
		// Returns early with a debug log entry when there is no canvas or no fixed font, because
		// the factor is derived from that font.
		if (editor.getCanvas() == null) {
			Logger.getInstance().addEntry("debug","Trying to update dpi-dependent children with no canvas");
			return;
		}
		if (editor.getCanvas().getFixedFont() == null) {
			Logger.getInstance().addEntry("debug","Trying to update dpi-dependent children with no canvas fixed font");
			
			return;
		}
		DPIDependentChildrenUpdater dpiUpdater = new DPIDependentChildrenUpdater(editor.getFaceTrans(), editor.getDrawOptions(), editor.getCanvas().getFixedFont().doubleValue());
		// Calls visitOneThing2D rather than visitThing2Ds, so only the editor's Thing2D to draw is
		// checked, not its children.
		dpiUpdater.visitOneThing2D(editor.getThing2DToDraw());
	}

  public static void updateDPIDependentChildren(Thing thingToVisit, LayerDrawOptions drawOptions, double fixedFontSize) {
    // Dispatches on runtime type, and anything that is neither a Thing2D nor a Thing3D is ignored.
    // The Thing3D branch resolves to the LayerDrawOptions overload.
    if (thingToVisit instanceof Thing2D) {
      updateDPIDependentChildren((Thing2D)thingToVisit, drawOptions, fixedFontSize);
    } else if (thingToVisit instanceof Thing3D) {
      updateDPIDependentChildren((Thing3D)thingToVisit, drawOptions, fixedFontSize);
    }
  }
	
	public static void updateDPIDependentChildren(Thing2D thing2DToVisit, LayerDrawOptions drawOptions, double fixedFontSize) {
		double resizeFactor = fixedFontSize/2.0;
		// E.g. a fixedFontSize of 12 gives 6. A factor within Constants.eps of zero returns
		// without updating anything.
		if (ScalarMath.isZero(resizeFactor, Constants.eps)) return;
		ToViewCoordinateTransform trans = thing2DToVisit.getFaceTrans();
		// This path filters only on doDraw, with no undo check, and it hands every child the root
		// thing's transform.
		thing2DToVisit.streamExistingNonTransientIn2D()
			.filter(drawOptions::doDraw)
			.filter(IsDPIDependent.class::isInstance)
			.map(IsDPIDependent.class::cast)
			.forEach(dpiDependentChild -> {
				dpiDependentChild.onDPIChanged(resizeFactor, drawOptions, trans);
			});
	}
	
	public static void updateDPIDependentChildren(Thing3D thing3DToVisit, GLDrawOptions drawOptions, double fixedFontSize) {
		// With GL options, the visitor can consult GLDrawOptions.doDraw as well as the layer
		// options.
		DPIDependentChildrenUpdater dpiUpdater = new DPIDependentChildrenUpdater(thing3DToVisit.getFaceTrans(), drawOptions, fixedFontSize);
		dpiUpdater.visitThing3Ds(thing3DToVisit);
	}

	public static void updateDPIDependentChildren(Thing3D thing3DToVisit, LayerDrawOptions drawOptions, double fixedFontSize) {
		// With layer options only, glDrawOptions is null, so 3D things qualify through
		// checkVisibility alone.
		DPIDependentChildrenUpdater dpiUpdater = new DPIDependentChildrenUpdater(thing3DToVisit.getFaceTrans(), drawOptions, fixedFontSize);
		dpiUpdater.visitThing3Ds(thing3DToVisit);
	}
	
	public static void updateDPIDependentChildren(Thing2D thing2DToVisit, Canvas canvas, UndoManager undoManager) {
		// Uses a canvas-sized factor with undo filtering, and visitThing2Ds walks the tree from
		// this thing.
		DPIDependentChildrenUpdater dpiUpdater = new DPIDependentChildrenUpdater(canvas, undoManager);
		dpiUpdater.visitThing2Ds(thing2DToVisit);
	}

	public static void updateDPIDependentChildren(Thing2D thing2DToVisit, Canvas canvas, UndoManager undoManager, double containerWidth, double containerHeight) {
		// The factor averages the given container size; e.g. 1000 by 500 becomes 750 pixels before
		// conversion.
		DPIDependentChildrenUpdater dpiUpdater = new DPIDependentChildrenUpdater(canvas, undoManager, containerWidth, containerHeight);
		dpiUpdater.visitThing2Ds(thing2DToVisit);
	}
	
	public static void updateDPIDependentThing2D(Thing2D thing2D, Editor editor) {
		// Updates only this thing, not its children, with the editor's width and height averaged
		// and converted to inches.
		if (thing2D instanceof IsDPIDependent) {
			double w = editor.getWidth();
			double h = editor.getHeight();
			double resizeFactor = CanvasCoordinateManager.fromPixelsToInches(editor.getCanvas(), (w+h)/2.0);
			((IsDPIDependent)thing2D).onDPIChanged(resizeFactor, editor.getDrawOptions(), editor.getFaceTrans());
		}
	}

	/**
	 * Updates a single DPI-dependent 2D thing using a resize factor derived from the editor's size.
	 * @param thing2D
	 * @param editor
	 */
	public static void updateDPIDependentThing2DFixedFontSize(Thing2D thing2D, Editor editor) {
		// Computes the same factor, the same way, as updateDPIDependentThing2D.
		if (thing2D instanceof IsDPIDependent) {
			double w = editor.getWidth();
			double h = editor.getHeight();
			double resizeFactor = CanvasCoordinateManager.fromPixelsToInches(editor.getCanvas(), (w+h)/2.0);
			((IsDPIDependent)thing2D).onDPIChanged(resizeFactor, editor.getDrawOptions(), editor.getFaceTrans());
		}
	}

	/**
	 * Updates a single DPI-dependent 2D thing using the canvas' unmodified
	 * pixel-to-inch conversion.
	 * @param thing2D
	 * @param editor
	 */
	public static void updateDPIDependentThing2DsOnUnModifiedEditor(Thing2D thing2D, Editor editor) {
		if (thing2D instanceof IsDPIDependent) {
			double w = editor.getWidth();
			double h = editor.getHeight();
			// Differs from updateDPIDependentThing2D only in using fromPixelsToInchesUnModified.
			double resizeFactor = CanvasCoordinateManager.fromPixelsToInchesUnModified(editor.getCanvas(), (w+h)/2.0);
			((IsDPIDependent)thing2D).onDPIChanged(resizeFactor, editor.getDrawOptions(), editor.getFaceTrans());
		}
	}
	
	public static void updateDPIDependentThing2Ds(List<Thing2D> thing2Ds, Editor editor) {
		// Each entry is updated on its own with the same editor, and entries that are not
		// IsDPIDependent are skipped.
		thing2Ds.forEach((thing2D) -> {
			updateDPIDependentThing2D(thing2D, editor);
		});
	}
}
