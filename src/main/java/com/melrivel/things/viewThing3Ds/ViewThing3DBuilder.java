/*
 * Prepares an image-backed view of a Thing3D. Chained setters collect the size, view point,
 * projection, draw options and solids to skip. build renders the view's images at 300 dpi and
 * returns the ViewThing3D that the thing holds for the draw options' visibility. preImageCreation
 * must run first: it registers the view point and visibility on that ViewThing3D, updates the
 * thing's configuration and creates the camera. createImageCaches, the image methods and the cache
 * hash all read that camera, so they fail while it is still null.
 */
package com.melrivel.things.viewThing3Ds;

import com.melrivel.designerAPI.ExportFactory;
import com.melrivel.image.DesignerImageCacheKey;
import com.melrivel.image.ImageCacheCreationStrategy;
import com.melrivel.image.ImageCacheEntity;
import com.melrivel.things.Thing3D;
import com.melrivel.utils.viewgenerators.ViewGenerator;
import com.melrivel.utils.viewgenerators.ViewState;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.ViewThing3DCanvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasFactory;

import java.awt.image.BufferedImage;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ViewThing3DBuilder implements ImageCacheEntity {

	private Camera camera;
	private int width;
	private int height;
	private ViewPoint viewPoint;
	private LayerDrawOptions drawOptions;
	private Thing3D thing;
	private ViewState.PROJECTION_MODE projectionType;
	/**
	 * Starts as a fresh instance, so the configuration, hash and camera calls get a non-null value
	 * even when the setter is never called.
	 */
	private SolidsToNotDraw solidsToNotDraw = new SolidsToNotDraw();


	public ViewThing3DBuilder solidsToNotDraw(SolidsToNotDraw solidsToNotDraw){
		this.solidsToNotDraw = solidsToNotDraw;
		return this;
	}

	public ViewThing3DBuilder width(int width) {
		this.width = width;
		return this;
	}

	public ViewThing3DBuilder height(int height) {
		this.height = height;
		return this;
	}

	public ViewThing3DBuilder viewPoint(ViewPoint viewPoint) {
		this.viewPoint = viewPoint;
		return this;
	}

	public ViewThing3DBuilder drawOptions(LayerDrawOptions drawOptions) {
		this.drawOptions = drawOptions;
		return this;
	}

	public ViewThing3DBuilder thing(Thing3D thing){
		this.thing = thing;
		return this;
	}

	public ViewThing3DBuilder projectionType(ViewState.PROJECTION_MODE projectionType){
		this.projectionType = projectionType;
		return this;
	}


	/**
	 * The order matters: preImageCreation creates the camera that createImageCaches reads. The
	 * adjusted cache key it returns is not kept. The view is looked up again by the same
	 * visibility, so the caller receives the instance that was just filled.
	 */
	public ViewThing3D build() {

		// Matches the fixed value reported by getImageDPI.
		int dpi = 300;
		preImageCreation(dpi);
		createImageCaches(dpi);

		return thing.getViewThing3D(drawOptions.visibility);
	}


	@Override
	public Optional<BufferedImage> createImage(int dpi) {
		return Optional.empty();
	}

	private DesignerImageCacheKey createImageCaches(int dpi) {
		Visibility visibility = drawOptions.visibility;
		ViewThing3D viewThing3D = thing.getViewThing3D(visibility);
		int w = camera.getProperties().getViewPort().getTotalWidth();
		int h = camera.getProperties().getViewPort().getTotalHeight();
		double padding = camera.getFrustumPadding();
		// A single scale, derived from the camera viewport's total size and the frustum padding,
		// is shared by the base image and the adjusted image.
		double pixelToInchScale = viewThing3D.getImagePixelToInch(drawOptions, padding, w, h);

		// create a base image
		DesignerImageCacheKey baseCacheKey = getBaseCacheKey(dpi);
		Optional<BufferedImage> baseImageOp = baseCacheKey.createImage();
		viewThing3D.setBaseImage(baseImageOp, baseCacheKey, pixelToInchScale, visibility);
		// The view's components are invalidated only after the new base image is set. The
		// projected snap point component, if there is one, is then fully regenerated against that
		// image.
		viewThing3D.invalidateComponents();
		viewThing3D.getProjectedSnapPtComponent().ifPresent(component -> {
			component.doFullRegen();
			component.update(viewThing3D, drawOptions);
		});

		// create an adjusted image
		viewThing3D.fixDanglingThings(drawOptions);
		final DesignerImageCacheKey adjustedCacheKey = getAdjustedCacheKey(dpi);
		viewThing3D.setAdjustedImage(adjustedCacheKey.createImage(), adjustedCacheKey, pixelToInchScale, visibility);
		// The snap point component is regenerated a second time so that it tracks the adjusted
		// image rather than the base one.
		viewThing3D.getProjectedSnapPtComponent().ifPresent(component -> {
			component.doFullRegen();
			component.update(viewThing3D, drawOptions);
		});

		return adjustedCacheKey;
	}


	@Override
	public Optional<BufferedImage> createAdjustedImage(int dpi) {
		ViewThing3D viewThing3D = thing.getViewThing3D(drawOptions.visibility);
		int w = camera.getProperties().getViewPort().getTotalWidth();
		int h = camera.getProperties().getViewPort().getTotalHeight();
		BufferedImage adjustedImage;
		// When the factory supplies an export canvas, the viewport is built and component updates
		// and transients are switched off before drawing. Otherwise the view is exported directly.
		// Either branch returns a present Optional.
		Optional<ViewThing3DCanvas> canvas =
				CanvasFactory.createViewThing3DExportCanvas(viewThing3D, drawOptions, w, h);
		if(canvas.isPresent()) {
			canvas.get().makeViewport();
			canvas.get().getDrawAction().setUpdateComponents(false);
			canvas.get().getDrawAction().setDrawTransients(false);
			adjustedImage = ExportFactory.createImageFromCanvas(w, h, canvas.get());
		}
		else {
			adjustedImage = ExportFactory.exportViewThing3DToImage(viewThing3D, drawOptions, w, h);
		}
		return Optional.of(adjustedImage);
	}

	@Override
	public Optional<BufferedImage> createBaseImage(int dpi) {
		int w = camera.getProperties().getViewPort().getTotalWidth();
		int h = camera.getProperties().getViewPort().getTotalHeight();

		// The base image is a plain render of the thing through the camera at the viewport's total
		// size.
		return Optional.of(new ViewGenerator()
				                   .withThing(thing)
				                   .withCamera(camera)
				                   .withWidth(w)
				                   .withHeight(h)
				                   .withDrawOptions(drawOptions)
				                   .generate()
		);
	}

	@Override
	public HashCodeBuilder createImageCacheHashBuilder(ImageCacheCreationStrategy strategy) {
		// Width, height and projection do not appear here directly. They reach the hash only
		// through the camera that preImageCreation built from them.
		HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
		hashCodeBuilder.append(thing.getConfigurationHashCode(solidsToNotDraw));
		hashCodeBuilder.append(camera.createImageCacheHashCode());
		hashCodeBuilder.append(viewPoint.createImageCacheHashCode());
		hashCodeBuilder.append(drawOptions.createImageCacheHashCode());
		return hashCodeBuilder;
	}

	@Override
	public void preImageCreation(int dpi) {
		ViewThing3D viewThing3D = thing.getViewThing3D(drawOptions.visibility);
		// The view point is attached both to the creation visibility list and to the current
		// visibility before the thing's configuration is synced from the view.
		viewThing3D.addViewPtVisibilityList(viewPoint, drawOptions.creationVisibilityList);
		viewThing3D.addThing3DProjectedImageContainer(thing, drawOptions.visibility);
		viewThing3D.addViewPtVisibility(viewPoint, drawOptions.visibility);
		thing.updateConfiguration(viewThing3D.getThingConfiguration(), solidsToNotDraw);

		int wInt = Math.round(width);
		int hInt = Math.round(height);
		// A new camera replaces the previous one on every call, so repeated builds with changed
		// setters pick up the new values.
		camera = Camera.createCamera(thing, wInt, hInt, viewPoint, projectionType, solidsToNotDraw);
	}

	@Override
	public int getImageDPI() {
		return 300;
	}

	@Override
	public String getItemId() {
		// A new random value is returned on each call, so two calls on the same builder never
		// share an id.
		return UUID.randomUUID().toString();
	}
}
