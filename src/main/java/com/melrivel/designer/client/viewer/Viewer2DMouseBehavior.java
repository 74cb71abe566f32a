/*
 * Wires click and hover handlers onto a projected view's physical node, so a click marks the view
 * selected and the pointer entering or leaving marks it hovered or not hovered; register only
 * stores the 2D viewer for later use.
 */
package com.melrivel.designer.client.viewer;

import java.util.HashMap;

import javafx.geometry.Point3D;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

public class Viewer2DMouseBehavior
{
	private Viewer2D sketcher;
	double orgSceneX;
	double orgSceneY;
	double orgTranslateX;
	double orgTranslateY;
	Point3D org3DCoords;
	ProjectedView draggingProjectView;
	HashMap<Node, Boolean> mouseTransparentBeforeProjectedViewDrag = new HashMap<Node, Boolean>();

	public void register(Viewer2D sketcher)
	{
		this.sketcher = sketcher;
	}

	public void makeSelectable(ProjectedView sketch)
	{
		sketch.getPhysicalNode().addEventHandler(MouseEvent.MOUSE_CLICKED,
				(me) -> sketch.setSelected(true));
	}

	public void makeHoverable(ProjectedView sketch)
	{
		// MOUSE_ENTERED_TARGET and MOUSE_EXITED_TARGET also reach this node when a descendant is
		// entered or left, so hovering any child part sets the whole view's hover state.
		sketch.getPhysicalNode().addEventHandler(MouseEvent.MOUSE_ENTERED_TARGET,
				(me) -> sketch.setHovered(true));

		sketch.getPhysicalNode().addEventHandler(MouseEvent.MOUSE_EXITED_TARGET,
				(me) -> sketch.setHovered(false));
	}
}
