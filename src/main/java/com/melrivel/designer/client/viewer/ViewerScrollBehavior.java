/*
 * Zooms the 3D camera on scroll. Each event disables the model and 2D sketch controller and moves
 * the camera along the pick ray under the cursor by a fixed fraction of the distance to the picked
 * point. It then restarts a one-second timer. If no further scroll arrives, the timer's task runs
 * refreshSketcher on the FX thread to repaint and re-enable the sketch. cameraModified links the
 * handler to that deferred refresh.
 */
package com.melrivel.designer.client.viewer;

import com.sun.javafx.geom.PickRay;

import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.geometry.Point3D;
import javafx.scene.input.PickResult;
import javafx.scene.input.ScrollEvent;

public class ViewerScrollBehavior implements EventHandler<ScrollEvent>
{
	// -- Private instance variables
	private final ViewerController controller;

	private boolean enabled;
	private boolean cameraModified;
	private Timer zoomDone;

	// -- Properties

	final AnimatedZoomOperator zoomOperator;

	// -- Constructor
	public ViewerScrollBehavior(ViewerController controller)
	{
		this.controller = controller;
		this.enabled = true;
		zoomOperator = new AnimatedZoomOperator(controller.viewer());
	}

	// -- Public methods
	/**
	 * Enable/Disable scroll behavior
	 */
	public void enable(boolean value)
	{
		this.enabled = value;
	}

	// -- ScrollEvent handling
	@Override
	public void handle(ScrollEvent event)
	{
		if (!enabled) return;

		disableViewer();

		// zoom in or zoom out based on the sign of event.getDeltaY
		double zoomFactor = 0.05;
		double deltaY = event.getDeltaY();

		if (deltaY < 0)
		{
			zoomFactor = -zoomFactor;
		}

		zoom(zoomFactor, new Point2D(event.getSceneX(), event.getSceneY()), event.getPickResult());

		event.consume();
		onZoomDoneRefreshSketcher();
	}

	private void onZoomDoneRefreshSketcher()
	{
		cameraModified = true;
		// Cancelling the previous timer debounces the refresh, so only a scroll followed by one
		// quiet second repaints the sketch.
		if (null != zoomDone)
		{
			zoomDone.cancel();
			zoomDone.purge();
		}
		// A daemon timer does not keep the JVM alive; the task hands the refresh to
		// Platform.runLater because the scene graph must be changed on the FX application thread.
		zoomDone = new Timer(true);
		zoomDone.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				Platform.runLater(() -> refreshSketcher());
			}
		}, 1000);
	}

	public void zoom(double factor, Point2D scenePt, PickResult pickResult)
	{
		PerspectiveCamera cam = (PerspectiveCamera) controller.viewer().camera();
		Point3D point = ViewUtils.getPotentialZoomingToPoint(controller.viewer(), pickResult);
		Point3D camPoint = ViewUtils.cameraPositionInView(controller.viewer());
		double distanceBetweenCameraAndIntersection = camPoint.distance(point);
		PickRay ray = ViewUtils.computePickRayPerspec(controller.viewer(), scenePt);
		// The ray direction is normalized, then scaled by factor times distance: direction (0, 0,
		// 1), factor 0.05 and distance 400 give a vector (0, 0, 20), which is subtracted from the
		// camera translate.
		Point3D zoomVec = (new Point3D(ray.getDirectionNoClone().x, ray.getDirectionNoClone().y,
				ray.getDirectionNoClone().z)).normalize()
						.multiply(factor * distanceBetweenCameraAndIntersection);
		cam.setTranslateX(cam.getTranslateX() - zoomVec.getX());
		cam.setTranslateY(cam.getTranslateY() - zoomVec.getY());
		cam.setTranslateZ(cam.getTranslateZ() - zoomVec.getZ());
	}

	private void refreshSketcher()
	{
		// Allow user to manipulate the 2D sketch after it's done...
		if (cameraModified)
		{
			cameraModified = false;
			repaintSketcher();
			enableSketcher();
		}
	}

	private double calcZoomFactor(ScrollEvent event)
	{
		double zoomFactor;
		double deltaY = event.getDeltaY();
		if (deltaY < 0)
		{
			zoomFactor = calcZoomInFactor(event);
		}
		else
		{
			zoomFactor = calcZoomOutFactor(event);
		}
		return zoomFactor;
	}

	/**
	 * Modifier keys pick the step: Ctrl gives a fine 1%, Shift a coarse 15%, otherwise 5%;
	 * calcZoomInFactor mirrors these below 1.
	 */
	private double calcZoomOutFactor(ScrollEvent event)
	{
		double factor;
		if (event.isControlDown())
		{
			factor = 1.01;
		}
		else if (event.isShiftDown())
		{
			factor = 1.15;
		}
		else
		{
			factor = 1.05;
		}
		return factor;
	}

	private double calcZoomInFactor(ScrollEvent event)
	{
		double factor;
		if (event.isControlDown())
		{
			factor = 0.99;
		}
		else if (event.isShiftDown())
		{
			factor = 0.85;
		}
		else
		{
			factor = 0.95;
		}
		return factor;
	}

	private void disableViewer()
	{
		controller.viewer().viewModel().setDisable(true);
		getViewer2DController().disable();
	}

	/**
	 * Enable the 3D view model and the sketcher controller
	 */
	private void enableSketcher()
	{
		controller.viewer().viewModel().setDisable(false);
		getViewer2DController().enable();
	}

	private void repaintSketcher()
	{
		getViewer2DController().repaintView();
	}

	private Viewer2DController getViewer2DController()
	{
		return controller.viewer2D().controller();
	}

	/**
	 * Clamp a value to a min and max
	 *
	 * @param value
	 *            Value to clamp
	 * @param min
	 *            Minimum value
	 * @param max
	 *            Maximum value
	 * @return Clamped value
	 */
	public static double clamp(double value, double min, double max)
	{

		// Double.compare orders NaN above every number, so a NaN value returns max, and -0.0 ranks
		// below a min of 0.0 and returns 0.0.
		if (Double.compare(value, min) < 0) return min;

		if (Double.compare(value, max) > 0) return max;

		return value;
	}

}
