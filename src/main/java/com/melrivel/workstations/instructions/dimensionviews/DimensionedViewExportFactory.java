/*
 * Renders dimensioned views to images. exportToImage creates a default orthographic camera and
 * hands it to makeAdjustedView. makeAdjustedView switches the view's thing to the view's
 * configuration, fits the camera, renders through createAdjustedView and then restores the earlier
 * configuration. setBaseView only fits the camera and renders the base image.
 */
package com.melrivel.workstations.instructions.dimensionviews;

import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.configurations.ThingConfiguration;
import com.melrivel.things.thing2d.dimensionedviews.IsDimensionedView;
import com.melrivel.utils.viewgenerators.ViewState;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.ProjectedViewCameraUpdater;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.image.BufferedImage;
import java.util.Optional;

public class DimensionedViewExportFactory {

	public static Optional<BufferedImage> exportToImage(IsDimensionedView dimensionedView, LayerDrawOptions drawOptions,
			int w, int h) {
		Camera camera = Camera.createDefaultCamera(ViewState.PROJECTION_MODE.ORTHOGRAPHIC, 1d);
		return makeAdjustedView(dimensionedView, camera, drawOptions, w, h);
	}

	public static Optional<BufferedImage> setBaseView(IsDimensionedView dimensionedView, Camera camera,
			LayerDrawOptions drawOptions, int w, int h) {
		ProjectedViewCameraUpdater.makeCameraUpdater(camera, dimensionedView).updateCamera(w, h, drawOptions);
		DimensionedViewImageHandler imageHandler = new DimensionedViewImageHandler(dimensionedView);
		return imageHandler.setBaseView(camera, drawOptions, w, h);
	}

	public static Optional<BufferedImage> makeAdjustedView(IsDimensionedView dimensionedView, Camera camera,
			LayerDrawOptions drawOptions, int w, int h) {
		Thing viewThing = dimensionedView.getThing();
		// Only 3D things are reconfigured and rendered. Any other thing yields an empty Optional.
		if (viewThing instanceof Thing3D) {
			// The current configuration is captured before the switch so the thing can be put back
			// once rendering is done.
			ThingConfiguration oldConfiguration = viewThing
					.createConfiguration(dimensionedView.getSolidsToNotDraw(drawOptions));
			viewThing.updateConfiguration(dimensionedView.getThingConfiguration(),
					dimensionedView.getSolidsToNotDraw(drawOptions));
			ProjectedViewCameraUpdater.makeCameraUpdater(camera, dimensionedView).updateCamera(w, h, drawOptions);
			Optional<BufferedImage> image = createAdjustedView(dimensionedView, camera, drawOptions, w, h);
			// Restores the captured configuration. This happens only when rendering returns
			// normally.
			viewThing.updateConfiguration(oldConfiguration, dimensionedView.getSolidsToNotDraw(drawOptions));
			return image;
		}
		return Optional.empty();
	}

	/**
	 * The order matters. The base view first builds the caches and sets the handler's camera,
	 * options and size. Snap points are then computed and added to the footprint, and dependent
	 * children are updated. Only after that is the adjusted image created, at the handler's DPI of
	 * 300.
	 */
	public static Optional<BufferedImage> createAdjustedView(IsDimensionedView dimensionedView, Camera camera,
			LayerDrawOptions drawOptions, int w, int h) {
		DimensionedViewImageHandler imageHandler = new DimensionedViewImageHandler(dimensionedView);
		// The returned base image is discarded. The call is made for the state it sets on the
		// handler and the caches it builds.
		imageHandler.setBaseView(camera, drawOptions, w, h);
		dimensionedView.getSnapPtFootprint().ifPresent(f -> f.addSnapPts(dimensionedView.calcSnapPt2Ds(drawOptions)));
		dimensionedView.updateSnapPtDependentChildren(drawOptions);
		return imageHandler.createImage(imageHandler.getImageDPI());

	}
}
