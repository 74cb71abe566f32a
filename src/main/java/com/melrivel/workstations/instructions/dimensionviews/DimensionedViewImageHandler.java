/*
 * Acts as the ImageCacheEntity for one dimensioned view, holding the camera, size and draw options
 * that the cache callbacks use. setBaseView stores these values, builds the caches and returns the
 * base image. The fields must be set first, through setBaseView or the five-argument constructor.
 * The hash builder, preImageCreation, createImage and createAdjustedImage all dereference them.
 * The base image comes from ViewGenerator and the adjusted image from an export canvas.
 */
package com.melrivel.workstations.instructions.dimensionviews;

import com.melrivel.designerAPI.ExportFactory;
import com.melrivel.image.ImageCacheCreationStrategy;
import com.melrivel.image.ImageCacheEntity;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.IsProjectedView;
import com.melrivel.things.thing2d.dimensionedviews.IsDimensionedView;
import com.melrivel.utils.viewgenerators.ViewGenerator;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.DimensionedViewCanvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasFactory;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class DimensionedViewImageHandler implements ImageCacheEntity {

	protected IsDimensionedView dimensionedView;
	private Camera camera;
	private int width;
	private int height;
	private LayerDrawOptions drawOptions;

	/**
	 * Leaves camera and drawOptions null, so setBaseView must run before any cache callback.
	 */
	public DimensionedViewImageHandler(IsDimensionedView dimensionedView) {
		super();
		this.dimensionedView = dimensionedView;
	}

	public DimensionedViewImageHandler(IsDimensionedView dimensionedView, Camera camera, int width, int height,
			LayerDrawOptions drawOptions) {
		super();
		this.dimensionedView = dimensionedView;
		this.camera = camera;
		this.width = width;
		this.height = height;
		this.drawOptions = drawOptions;
	}

	public Optional<BufferedImage> setBaseView(Camera camera, LayerDrawOptions drawOptions, int w, int h) {
		this.camera = camera;
		this.drawOptions = drawOptions;
		this.width = w;
		this.height = h;
		// getImageDPI returns 300 here, so the caches and base image are built at that resolution
		// whatever the pixel size.
		int dpi = getImageDPI();
		createImageCaches(drawOptions, camera, dpi);
		return createBaseImage(dpi);
	}

	/**
	 * Ignores the visibility argument and always returns the wrapped view.
	 */
	@Override
	public Optional<IsProjectedView> getProjectedView(Visibility visibility) {
		return Optional.of(dimensionedView);
	}

	public IsDimensionedView getDimensionedView() {
		return dimensionedView;
	}

	public void setDimensionedView(IsDimensionedView dimensionedView) {
		this.dimensionedView = dimensionedView;
	}

	@Override
	public HashCodeBuilder createImageCacheHashBuilder(ImageCacheCreationStrategy strategy) {
		// The hash covers width and height, draw options and camera. The view itself is not
		// included, so two views with equal size, options and camera hash alike.
		HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
		hashCodeBuilder.append(Arrays.hashCode(new int[]{width, height}));
		hashCodeBuilder.append(drawOptions.createImageCacheHashCode());
		hashCodeBuilder.append(camera.createImageCacheHashCode());
		return hashCodeBuilder;
	}

	@Override
	public void preImageCreation(int dpi) {
		// Puts the thing into the view's configuration and refits the camera before the cache
		// renders. Nothing in this method restores the earlier configuration.
		Thing3D viewThing = dimensionedView.getThing();
		viewThing.updateConfiguration(dimensionedView.getThingConfiguration(),
				dimensionedView.getSolidsToNotDraw(drawOptions));
		updateCamera(width, height);
	}

	@Override
	public Optional<BufferedImage> createImage(int dpi) {
		createImageCaches(drawOptions, camera, dpi);
		// Refreshes the caches at the given DPI, then returns the view's own adjusted image for
		// the current visibility.
		return getDimensionedView().getAdjustedImage(drawOptions.visibility);
	}


	@Override
	public Optional<BufferedImage> createAdjustedImage(int dpi) {
		// Returns empty when no export canvas can be built. makeViewport runs before export.
		Optional<DimensionedViewCanvas> canvas = CanvasFactory.createExportDimensionedViewCanvas(getDimensionedView(), drawOptions, width, height);
		if (canvas.isPresent()) {
			canvas.get().makeViewport();
			return ExportFactory.exportDimensionedViewToImage(canvas.get());
		}
		else {
			return Optional.empty();
		}
	}

	@Override
	public Optional<BufferedImage> createBaseImage(int dpi) {
		// The cast requires the view implementation to also be a Thing. Otherwise it throws
		// ClassCastException.
		BufferedImage baseImage = new ViewGenerator().withThing((Thing) getDimensionedView()).withCamera(camera)
				.withWidth(width).withHeight(height).withDrawOptions(drawOptions).generate();
		return Optional.of(baseImage);
	}

	@Override
	public int getImageDPI() {
		return 300;
	}

	@Override
	public String getItemId() {
		// Returns a new random id on every call, so repeated calls never return the same id.
		return UUID.randomUUID().toString();
	}

	private void updateCamera(int w, int h) {
		camera.initCamera(dimensionedView, drawOptions, w, h);
		camera.setViewPointFor(dimensionedView, drawOptions);
	}
}
