/*
 * Builds a preview solid from an operation's current shape, attaches it under the machined thing
 * and keeps it in step as the operation changes. start creates the solid, refresh creates it on
 * first use and afterwards only swaps in the latest shape, and close detaches it. close uses the
 * solid that start makes, so start or refresh must run before close.
 */
package com.melrivel.viewer3D;

import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.components.IThingComponent;
import com.melrivel.things.solids.CadSolidThing;
import com.melrivel.things.solids.machining.IOperation;
import com.melrivel.things.solids.machining.MachinedThing;
import com.melrivel.viewer3D.modular.View3DManipulator;

import java.awt.Color;

// shows the shape used by an operation as a translucent red solid on the machined thing
public class OperationPreviewViewer {
	private final IOperation operation;
	private final MachinedThing rootMachinedThing;
	private final View3DManipulator view3DManipulator;
	private CadSolidThing operationRepresentation;
	
	
	public OperationPreviewViewer(MachinedThing rootMachinedThing, IOperation operation, View3DManipulator view3DManipulator) {
		this.rootMachinedThing = rootMachinedThing;
		this.operation = operation;
		this.view3DManipulator = view3DManipulator;
	}
	
	public void start() {
		operationRepresentation = new CadSolidThing(this.operation.shapeUsedForTheOperation());
		
		// set the render type..
		operationRepresentation.getColorComponent().setUseOverrideColorForFill(true);
		// Alpha 100 of 255 leaves the fill about 39% opaque, so the machined body can still be
		// seen through it.
		operationRepresentation.getColorComponent().setColorOverride(new Color(255,0,0,100));
		// The AbsolutePlace object is not kept; only its construction with both things matters
		// here.
		new AbsolutePlace(rootMachinedThing, operationRepresentation);
		view3DManipulator.getGLDrawOptions().doRegenOnSolids();
	}
	
	public void refresh() {
		if(null == operationRepresentation) {
			start();
		}
		// The shape is read again on each call so that edits to the operation show up; the
		// geometry regen is skipped when the solid has no geometry component.
		operationRepresentation.setCadShape(operation.shapeUsedForTheOperation());
		operationRepresentation.getGeometryComponent().ifPresent(IThingComponent::doRegen);
	}
	
	public void close() {
		operationRepresentation.removeFromParent();
		view3DManipulator.getGLDrawOptions().doRegenOnSolids();
	}
}
