/*
 * Turns mouse events on the 3D viewer pane into model rotation and camera panning. A press records
 * the position and disables the 2D sketch controller. A primary-button drag rotates the model (Z
 * with Alt, otherwise Y and X), a secondary-button drag pans the camera, and a release re-enables
 * the sketch, repainting it if the camera moved. The position fields carry the last point between
 * events, so a press must come before drags for the deltas to be right.
 */
package com.melrivel.designer.client.viewer;

import javafx.event.EventHandler;
import javafx.geometry.Point3D;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.PickResult;
import javafx.scene.transform.Rotate;

public class ViewerMouseBehavior implements EventHandler<MouseEvent>
{
	// -- Private instance variables
	private double mousePosX;
	private double mousePosY;
	private double mouseOldX;
	private double mouseOldY;
	private double mouseDeltaX;
	private double mouseDeltaY;
	private boolean enabled;

	private boolean modifiedCamera;

	private View selectedFeatureView;

	private final ViewerController controller;

	// -- Constructors
	public ViewerMouseBehavior(ViewerController controller)
	{
		this.controller = controller;
		this.enabled = true;
	}

	// -- Public methods
	/**
	 * Enable/Disable mouse behavior
	 */
	public void enable(boolean value)
	{
		this.enabled = value;
	}

	// -- MouseEvent handling
	@Override
	public void handle(MouseEvent me)
	{
		// When disabled, events are left unconsumed and pass on to other handlers.
		if (!enabled) return;

		// Every event is consumed before dispatch, including types with no branch below.
		me.consume();
		if (MouseEvent.MOUSE_PRESSED.equals(me.getEventType()))
		{
			this.mousePressed(me);
		}
		else if (MouseEvent.MOUSE_DRAGGED.equals(me.getEventType()))
		{
			this.mouseDragged(me);
		}
		else if (MouseEvent.MOUSE_RELEASED.equals(me.getEventType()))
		{
			this.mouseReleased(me);
		}
		else if (MouseEvent.MOUSE_MOVED.equals(me.getEventType()))
		{
		}
	}

	/**
	 * modifiedCamera is cleared in the first branch, so the sketch and model are re-enabled on
	 * every release; a repaint happens only after a drag changed the camera.
	 */
	private void mouseReleased(MouseEvent me)
	{
		Viewer2DController sketcherController = controller.viewer2D().controller();
		if (modifiedCamera)
		{
			modifiedCamera = false;
			sketcherController.repaintView();
		}
		if (!modifiedCamera)
		{
			sketcherController.enable();
			controller.viewer().viewModel().setDisable(false);
		}
	}

	private void mouseDragged(MouseEvent me)
	{
		mouseOldX = mousePosX;
		mouseOldY = mousePosY;
		mousePosX = me.getSceneX();
		mousePosY = me.getSceneY();
		// Deltas are scene-pixel differences since the previous drag event or the press.
		mouseDeltaX = (mousePosX - mouseOldX);
		mouseDeltaY = (mousePosY - mouseOldY);

		double modifier = calculateDragModifier(me);
		double modifierFactor = 0.1;

		// Rotates model about its pivot
		if (me.isPrimaryButtonDown())
		{
			mouseDraggedPrimaryButton(me, modifier, modifierFactor);
		}
		// translate camera
		else if (me.isSecondaryButtonDown())
		{
			mouseDraggedSecondaryButton(me.getPickResult());
		}

		if (modifiedCamera)
		{
			controller.viewer2D().controller().disable();
			controller.viewer().viewModel().setDisable(true);
		}
	}

	/**
	 * Returns the ratio of the camera-to-target distance to the camera offset depth. For example,
	 * a distance of 500 over an offset z of -100 gives 5, so steps grow as the target gets farther
	 * away.
	 */
	private double calculateDragModifier(MouseEvent me)
	{
		Point3D subjectCenter = ViewUtils.getPotentialZoomingToPoint(controller.viewer(),
				me.getPickResult());
		Point3D camPoint = ViewUtils.cameraPositionInView(controller.viewer());
		double distanceBetweenCameraAndIntersection = camPoint.distance(subjectCenter);
		return Math.abs(
				distanceBetweenCameraAndIntersection / ViewUtils.specialCamOffset(controller.viewer()).getZ());
	}

	private void mouseDraggedSecondaryButton(PickResult pickResult)
	{
		PerspectiveCamera cam = (PerspectiveCamera) controller.viewer().camera();

		Point3D subjectCenter = ViewUtils.getPotentialZoomingToPoint(controller.viewer(), pickResult);
		Point3D camPoint = ViewUtils.cameraPositionInView(controller.viewer());
		double distanceBetweenCameraAndIntersection = camPoint.distance(subjectCenter);
		double factor = Math.abs(
				distanceBetweenCameraAndIntersection / ViewUtils.specialCamOffset(controller.viewer()).getZ());

		// The camera moves against the mouse so the content follows the cursor: dx 10 with factor
		// 5 lowers camera X by 50.
		cam.setTranslateX(cam.getTranslateX() - mouseDeltaX * factor);
		cam.setTranslateY(cam.getTranslateY() - mouseDeltaY * factor);

		modifiedCamera = true;
	}

	/**
	 * Each angle is wrapped into [-180, 180): an angle of 170 that grows by 20 gives ((190 % 360 +
	 * 540) % 360) - 180 = -170. Each pixel turns the model by 0.1 * 2 * modifier degrees.
	 */
	private void mouseDraggedPrimaryButton(MouseEvent me, double modifier, double modifierFactor)
	{
		if (me.isAltDown())
		{
			Rotate rotateZ = controller.rotateZ();
			rotateZ.setAngle(
					((rotateZ.getAngle() + mouseDeltaX * modifierFactor * modifier * 2.0) % 360 + 540) % 360
							- 180);
			modifiedCamera = true;
		}
		else
		{
			Rotate rotateY = controller.rotateY();
			// Horizontal motion turns about Y and vertical motion turns about X, both with
			// inverted sign.
			rotateY.setAngle(
					((rotateY.getAngle() - mouseDeltaX * modifierFactor * modifier * 2.0) % 360 + 540) % 360
							- 180);

			Rotate rotateX = controller.rotateX();
			rotateX.setAngle(
					((rotateX.getAngle() - mouseDeltaY * modifierFactor * modifier * 2.0) % 360 + 540) % 360
							- 180);
			modifiedCamera = true;
		}
	}

	private void mousePressed(MouseEvent me)
	{
		// prevent 2D sketch from moving or clicking when the 3d scene is moved
		Viewer2DController sketcherController = controller.viewer2D().controller();
		sketcherController.disable();
		mousePosX = me.getSceneX();
		mousePosY = me.getSceneY();
		// Old and current positions both start at the press point, so the first drag delta is
		// measured from the press.
		mouseOldX = me.getSceneX();
		mouseOldY = me.getSceneY();
	}

}
