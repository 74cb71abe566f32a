/*
 * Drives the 3D viewer: it installs the mouse and scroll handlers on the viewer pane and owns the
 * model's transform chain (pivot, three rotations, reverse pivot, translate). When a new thing is
 * set, updateView wraps it in an EntityView, replaces the model's children, resets scale, camera
 * and rotation through resetView, then asks the 2D viewer to recalculate and calls the
 * setupSceneInternals hook. The mouse handler changes the rotations and camera through the
 * accessors here, and the 2D viewer reads the result.
 */
package com.melrivel.designer.client.viewer;

import com.melrivel.things.Thing;
import com.melrivel.viewer.rendering.camera.ViewPoint;

import java.util.List;
import java.util.stream.Collectors;

import javafx.geometry.Bounds;
import javafx.scene.Group;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Box;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Translate;

public class ViewerController
{
	// -- Private instance variables
	private final Viewer viewer;
	private final ViewerMouseBehavior mouseBehavior;
	private final ViewerScrollBehavior scrollBehavior;
	private final Rotate rotateX = new Rotate(0, Rotate.X_AXIS);
	private final Rotate rotateY = new Rotate(0, Rotate.Y_AXIS);
	private final Rotate rotateZ = new Rotate(0, Rotate.Z_AXIS);
	private final Translate translate = new Translate();
	private final Translate pivot = new Translate();
	private final Translate pivotRev = new Translate();
	private final Viewer2D viewer2D;

	private Thing thingToView;
	private Box plane;
	private EntityView subject;

	// -- Constructor

	public ViewerController(Viewer viewer, Viewer2D viewer2D)
	{
		this.viewer = viewer;
		this.viewer2D = viewer2D;
		Pane viewerPane = viewer.pane();
		mouseBehavior = new ViewerMouseBehavior(this);
		viewerPane.addEventHandler(MouseEvent.ANY, mouseBehavior);

		scrollBehavior = new ViewerScrollBehavior(this);
		viewerPane.addEventHandler(ScrollEvent.ANY, scrollBehavior);

		// Order matters: JavaFX applies the last transform in the list to points first, so points
		// are translated, shifted by pivotRev so the look point sits at the origin, rotated, then
		// shifted back by pivot. Rotation therefore happens about the look point.
		viewer.viewModel().getTransforms().addAll(pivot, rotateX, rotateY, rotateZ, pivotRev,
				translate);
	}

	public Thing getThingToView()
	{
		return thingToView;
	}

	public void setThingToView(Thing thingToView)
	{
		this.thingToView = thingToView;
		updateView(thingToView);
	}

	// -- Public getters and setters
	/**
	 * @return the viewer
	 */
	public Viewer viewer()
	{
		return viewer;
	}

	/**
	 * Starts from the default viewpoint, which has all angles at zero, then tilts X and Z by -45
	 * degrees. When a subject exists, it moves the rotation pivot to the centre of the model
	 * bounds.
	 */
	public void resetView()
	{
		setDefaultViewPoint();
		rotateX.setAngle(-45);
		rotateZ.setAngle(-45);
		if (null != subject)
		{
			setViewPointRotationPivot();
		}
	}

	/**
	 * The camera point goes into the model translate rather than the camera, and the look point
	 * becomes the rotation pivot; rotations stay at the zero set by setDefaultViewPoint.
	 */
	public void resetView(ViewPoint viewPoint)
	{
		setDefaultViewPoint();

		translate.setX(viewPoint.getCameraPoint()[0]);
		translate.setY(viewPoint.getCameraPoint()[1]);
		translate.setZ(viewPoint.getCameraPoint()[2]);

		setLookPoint(viewPoint.getLookPoint()[0], viewPoint.getLookPoint()[1],
				viewPoint.getLookPoint()[2]);
	}

	private void setViewPointRotationPivot()
	{
		double viewCenterX = viewer.viewModel().getBoundsInLocal().getCenterX();
		double viewCenterY = viewer.viewModel().getBoundsInLocal().getCenterY();
		double viewCenterZ = viewer.viewModel().getBoundsInLocal().getCenterZ();

		setLookPoint(viewCenterX, viewCenterY, viewCenterZ);
	}

	/**
	 * pivot and pivotRev must stay exact negatives of each other so rotation leaves the look point
	 * fixed; for example, look point (10, 0, 5) gives pivotRev (-10, 0, -5).
	 */
	private void setLookPoint(double viewCenterX, double viewCenterY, double viewCenterZ)
	{
		pivot.setX(viewCenterX);
		pivot.setY(viewCenterY);
		pivot.setZ(viewCenterZ);

		pivotRev.setX(-viewCenterX);
		pivotRev.setY(-viewCenterY);
		pivotRev.setZ(-viewCenterZ);
	}

	private double calculateSubjectMaxDimension()
	{
		// With no subject the extent falls back to 1, so the scale in setDefaultViewPoint becomes
		// the pane size itself.
		if (null == subject) return 1;

		double subjectWidth = subject.getPhysicalNode().getBoundsInLocal().getWidth();
		double subjectHeight = subject.getPhysicalNode().getBoundsInLocal().getHeight();
		double subjectDepth = subject.getPhysicalNode().getBoundsInLocal().getDepth();

		// The largest of width, height and depth of the subject's local bounds is used, so the
		// whole subject fits whichever axis is longest.
		return (Math.max(subjectDepth, Math.max(subjectHeight, subjectWidth)));
	}

	private void setDefaultViewPoint()
	{
		// Calculate default view scale
		double max = calculateSubjectMaxDimension();
		double width = viewer.pane().getWidth();
		// Scale fits the largest extent into the smaller pane side: a pane of 800x600 with a max
		// of 200 gives 4 and 3, and 3 is kept.
		double scale = width / max;

		double height = viewer.pane().getHeight();
		double scaleY = height / max;

		if (scaleY < scale) scale = scaleY;

		viewer.viewModel().setScaleX(scale);
		viewer.viewModel().setScaleY(scale);
		viewer.viewModel().setScaleZ(scale);

		// Calculate default view translation
		viewer.viewModel().setTranslateX(0);
		viewer.viewModel().setTranslateY(0);
		viewer.viewModel().setTranslateZ(0);

		Bounds boundsInLocal = viewer.viewModel().getBoundsInLocal();
		viewer.camera().setTranslateX(-boundsInLocal.getCenterX());
		viewer.camera().setTranslateY(-boundsInLocal.getCenterY());
		// The camera is pulled back by the scaled extent (200 * 3 = 600 in the example), and far
		// clip is 100 times the extent (20000).
		viewer.camera().setTranslateZ(-max * scale);
		viewer.camera().setFarClip(max * 100);
		viewer.camera().setNearClip(.01);

		// Rotates
		rotateX.setAngle(0);
		rotateY.setAngle(0);
		rotateZ.setAngle(0);
	}

	/**
	 * The entity may be null; an EntityView is still built for it. Components are invalidated
	 * before the view is built so the view reads fresh geometry.
	 */
	public void updateView(Thing entity)
	{
		if (null != entity)
		{
			entity.invalidateComponents();
		}
		subject = new EntityView(entity);

		// Children are replaced before resetView so the bounds it measures belong to the new
		// subject only.
		viewer.viewModel().getChildren().clear();
		viewer.viewModel().getChildren().add(subject.getPhysicalNode());
		
		resetView();
		viewer2D.controller().recalculateView();
		setupSceneInternals(subject);
	}

	public void toggleVisible(Thing thing)
	{
		// Flips only the visibility of the view found for the thing; it does nothing when no view
		// matches. It requires a subject to have been set.
		subject.findView(thing).ifPresent(view -> view.setVisible(!view.isVisible()));;
	}

	public EntityView getSubject()
	{
		return subject;
	}

	public void setSubject(EntityView subject)
	{
		this.subject = subject;
	}
	
	public void refreshView()
	{
		this.subject.refresh();
	}
	
	public void refreshColor()
	{
		this.subject.refreshColor();
	}
	
	public void refreshGeometry() {
		this.subject.refresh();
		
	}
	
	// Hook for subclasses; does nothing by default
	protected void setupSceneInternals(Group node) {};

	// -- Rotate Transform Property
	public Rotate rotateX()
	{
		return rotateX;
	}

	public Rotate rotateY()
	{
		return rotateY;
	}

	public Rotate rotateZ()
	{
		return rotateZ;
	}

	public Translate translate()
	{
		return translate;
	}

	// -- Mouse Control Transform Property
	public ViewerMouseBehavior mouseBehavior()
	{
		return mouseBehavior;
	}

	// -- Scroll Control Transform Property
	public ViewerScrollBehavior scrollBehavior()
	{
		return scrollBehavior;
	}

	// -- Feature picking
	public List<View> getSelectedViews()
	{
		// Selection is gathered by walking the viewer pane, not from state kept in this
		// controller.
		return ViewExplorer.streamSelected(viewer.pane()).collect(Collectors.toList());
	}

	public Viewer2D viewer2D()
	{
		return viewer2D;
	}
}
