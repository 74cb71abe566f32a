/*
 * Camera updater that frames a camera on a projected view: each update initializes the camera for
 * the view and canvas size, then sets the camera's viewpoint for that view.
 */
package com.melrivel.viewer.rendering.camera;

import com.melrivel.things.thing2d.IsProjectedView;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

public class ProjectedViewCameraUpdater extends CameraUpdater {
	protected IsProjectedView projectedView;
	
	protected ProjectedViewCameraUpdater(Camera camera, IsProjectedView projectedView) {
		super(camera);
		this.projectedView = projectedView;
	}

	@Override
	public void updateCamera(int w, int h, LayerDrawOptions drawOptions) {
		camera.initCamera(projectedView, drawOptions, w, h);
		camera.setViewPointFor(projectedView, drawOptions);
		// Runs after setViewPointFor, so the viewpoint just set becomes the camera's default
		// viewpoint.
		camera.getProperties().setDefaultViewPoint(camera.getProperties().getCurrentViewPoint());
	}

	public IsProjectedView getProjectedView() {
		return projectedView;
	}

	public void setProjectedView(IsProjectedView projectedView) {
		this.projectedView = projectedView;
	}
	
	public static ProjectedViewCameraUpdater makeCameraUpdater(Camera camera, IsProjectedView projectedView) {
		
		return new ProjectedViewCameraUpdater(camera, projectedView);
	}
	

}
