/*
 * Top-down visitor that calls onDPIChanged on each visited IsDPIDependent thing that passes the
 * draw and undo filters, passing one resizeFactor along with the layer draw options and view
 * transform. The factor is either half a fixed font size or the canvas or container size converted
 * from pixels to inches. For a qualifying Part it also updates the Part's annotations, after the
 * superclass's visitOneThing3D has run.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.annotation.Annotation3D;
import com.melrivel.things.thing2d.IsDPIDependent;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoManager;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;

class DPIDependentChildrenUpdater extends AbstractTopDownThing2DVisitor {

	private final UndoManager undoManager;
	private final GLDrawOptions glDrawOptions;
	private final LayerDrawOptions drawOptions;
	private final ToViewCoordinateTransform faceTrans;
	/**
	 * Passed unchanged to every onDPIChanged call, and a NaN or near-zero value suppresses all
	 * updates.
	 */
	private double resizeFactor;

	/**
	 * With undoManager null the undo check always passes. Example: a fixedFontSize of 12 gives a
	 * resizeFactor of 6.
	 */
	public DPIDependentChildrenUpdater(ToViewCoordinateTransform faceTrans, LayerDrawOptions drawOptions, double fixedFontSize) {
		super(true, false);
		this.undoManager = null;
		this.drawOptions = drawOptions;
		this.faceTrans = faceTrans;
		this.resizeFactor = fixedFontSize/2.0;
		this.glDrawOptions = null;
	}

	public DPIDependentChildrenUpdater(ToViewCoordinateTransform faceTrans, GLDrawOptions gLDrawOptions, double fixedFontSize) {
		super(true, false);
		this.undoManager = null;
		// Layer options come from the GL options, so 3D things can qualify through either GL
		// doDraw or checkVisibility.
		this.drawOptions = gLDrawOptions.getDrawOptions();
		this.faceTrans = faceTrans;
		this.resizeFactor = fixedFontSize/2.0;
		this.glDrawOptions = gLDrawOptions;
	}

	public DPIDependentChildrenUpdater(Canvas canvas, UndoManager undoManager) {
		super(true, false);
		this.undoManager = undoManager;
		this.faceTrans = canvas.getFaceTrans();
		this.drawOptions = canvas.getDrawOptions();
		initResizeFactor(canvas);
		this.glDrawOptions = null;
	}

	public DPIDependentChildrenUpdater(Canvas canvas, UndoManager undoManager, double containerWidth, double containerHeight) {
		super(true, false);
		this.undoManager = undoManager;
		this.faceTrans = canvas.getFaceTrans();
		this.drawOptions = canvas.getDrawOptions();
		initResizeFactor(canvas, containerWidth, containerHeight);
		this.glDrawOptions = null;
	}

	private void initResizeFactor(Canvas canvas) {
		double w = canvas.getWidth();
		double h = canvas.getHeight();
		// Averages width and height in pixels before converting; e.g. an 800 by 600 canvas
		// averages to 700 pixels.
		this.resizeFactor = CanvasCoordinateManager.fromPixelsToInches(canvas, (w+h)/2.0);
	}

	private void initResizeFactor(Canvas canvas, double containerWidth, double containerHeight) {
		// Same as the canvas form, but it averages the caller's container size instead of the
		// canvas's own size.
		this.resizeFactor = CanvasCoordinateManager.fromPixelsToInches(canvas, (containerHeight + containerWidth)/2.0);
	}

	private boolean validDPIDependentThing2D(Thing2D thing2DToVisit) {
		// A 2D thing qualifies only if the layer options draw it and it has no modified undo item
		// handle, and that second test is skipped when there is no undo manager.
		return (undoManager == null || !undoManager.hasModifiedUndoItemHandle(thing2DToVisit)) && drawOptions.doDraw(thing2DToVisit);
	}

	private boolean validDPIDependentThing3D(Thing3D thing3DToVisit) {
		// An Annotation3D never qualifies here. Any other thing qualifies if the GL options exist
		// and draw it, or else if checkVisibility passes with the layer options.
		return !(thing3DToVisit instanceof Annotation3D)
			&& (null != glDrawOptions && glDrawOptions.doDraw(thing3DToVisit)
			|| GLDrawOptions.checkVisibility(thing3DToVisit, drawOptions));
	}

	@Override
	protected void visitOneThing2D(Thing2D thing2DToVisit) {
		if (validDPIDependentThing2D(thing2DToVisit)) {
			checkUpdateThing(thing2DToVisit);
		}
	}

	@Override
	protected void visitOneThing3D(Thing3D thing3DToVisit) {
		// Superclass handling runs before this thing's own update.
		super.visitOneThing3D(thing3DToVisit);
		if (validDPIDependentThing3D(thing3DToVisit)) {
			checkUpdateThing(thing3DToVisit);
			// Annotations of a qualifying Part are updated directly, without their own visibility
			// test.
			if (thing3DToVisit instanceof Part) {
				((Part)thing3DToVisit).getAnnotation3DManager().getAnnotations().forEach((annotation) -> {
					checkUpdateThing(annotation);
				});
			}
		}
	}

	private void checkUpdateThing(Thing thingToVisit) {
		// Things that are not IsDPIDependent are ignored. A NaN factor, or one within
		// Constants.eps of zero, skips the update; e.g. a fixed font size of 0 gives a factor of
		// 0.
		if(thingToVisit instanceof IsDPIDependent
			&& !Double.isNaN(resizeFactor)
			&& !ScalarMath.equal(resizeFactor, 0.0, Constants.eps)
		) {
			((IsDPIDependent)thingToVisit).onDPIChanged(this.resizeFactor, this.drawOptions, this.faceTrans);
		}
	}
}
