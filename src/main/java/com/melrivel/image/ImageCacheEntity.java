package com.melrivel.image;

import com.melrivel.things.thing2d.IsProjectedView;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.image.BufferedImage;
import java.util.Optional;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public interface ImageCacheEntity {

    /**
     * Retrieves the cached image hash code given the image cache creation
     * strategy
     */
    default Integer getImageCacheHashCode(ImageCacheCreationStrategy strategy) {
        // The hash depends on the strategy, so base and adjusted images of the same entity can
        // hash differently.
        return createImageCacheHashBuilder(strategy).toHashCode();
    }

    /**
     * Returns the hash code builder for use with a specific image cache
     * creation strategy
     */
    HashCodeBuilder createImageCacheHashBuilder(ImageCacheCreationStrategy strategy);

    /**
     * Method is invoked prior to an actual image creation.
     *
     * @param dpi image DPI
     */
    void preImageCreation(int dpi);

    /**
     * Creates an image
     *
     * @param dpi the dpi to be used in creating the image
     *
     * @return a buffered image
     */
    Optional<BufferedImage> createImage(int dpi);

    /**
     * Retrieves the base image to be used with this image cache item
     */
    default Optional<BufferedImage> createBaseImage(int dpi) {
        return createImage(dpi);
    }

    /**
     * Retrieves the adjusted image to be used with this image cache item.
     */
    default Optional<BufferedImage> createAdjustedImage(int dpi) {
        return createImage(dpi);
    }

    /**
     * Returns the base cache key for the given dpi
     *
     * @return the base cache key with the given dpi
     */
    default DesignerImageCacheKey getBaseCacheKey(int dpi) {
        // Same entity and DPI as the adjusted key, differing only in strategy.
        DesignerImageCacheKey baseCacheKey = new DesignerImageCacheKey(this, dpi);
        baseCacheKey.setImageCreationStrategy(new BaseImageCacheCreationStrategy());
        return baseCacheKey;
    }

    /**
     * Returns the adjusted cache key for the given dpi
     *
     * @return the adjusted cache key with the given dpi
     */
    default DesignerImageCacheKey getAdjustedCacheKey(int dpi) {
        DesignerImageCacheKey adjustedCacheKey = new DesignerImageCacheKey(this, dpi);
        adjustedCacheKey.setImageCreationStrategy(new AdjustedImageCacheCreationStrategy());
        return adjustedCacheKey;
    }

    /**
     * Returns an optional projected view on which base or adjusted images can
     * be set.
     *
     * @return the optional projected view
     */
    default Optional<IsProjectedView> getProjectedView(Visibility visibility) {
        // No view by default, so createImageCaches just returns the adjusted key without building
        // any images.
        return Optional.empty();
    }

    /**
     * Creates the image caches for a given projected view. The base image and
     * adjusted image are created from a projected view given a dpi, if the
     * view does not already hold them. If this entity does not provide a
     * projected view, only the adjusted cache key is returned.
     *
     * @return the adjusted cache key
     */
    default DesignerImageCacheKey createImageCaches(LayerDrawOptions drawOptions, Camera camera, int dpi) {
        // get the adjusted cache key
        DesignerImageCacheKey adjustedCacheKey = getAdjustedCacheKey(dpi);
        // get visibility
        Visibility visibility = drawOptions.visibility;
        // get the projected view provided by the image cache entity
        Optional<IsProjectedView> oView = getProjectedView(visibility);
        
        // if projected view is present
        if (oView.isPresent()) {
            IsProjectedView view = oView.get();
            int w = camera.getProperties().getViewPort().getTotalWidth();
            int h = camera.getProperties().getViewPort().getTotalHeight();

            // get the camera padding
            double padding = camera.getFrustumPadding();

            // get the projected scale
            double pixelToInchScale = view.getImagePixelToInch(drawOptions, padding, w, h);

            // get the base cache key
            DesignerImageCacheKey baseCacheKey = getBaseCacheKey(dpi);

            // attempt to get the base image from the view
            Optional<BufferedImage> baseImage = view.getBaseImage(visibility);

            // if no base image ...
            if (!baseImage.isPresent()) {
                // create the buffered image 
                Optional<BufferedImage> baseImageOp = baseCacheKey.createImage();
                // set the image
                view.setBaseImage(baseImageOp, baseCacheKey, pixelToInchScale, visibility);
            }

            // attend to some Thing2D specific processing for this view
            if (view instanceof Thing2D) {
                Thing2D viewThing = (Thing2D) view;

                // invalidate any components
                viewThing.invalidateComponents();
                // get snap pt component, regenerate its 2D and 3D snap pts and update it
                view.getProjectedSnapPtComponent().ifPresent(component -> {
                    component.regenSnapPt2Ds();
                    component.regenSnapPt3Ds();
                    component.update(viewThing, drawOptions);
                });
            }
            // Runs for every projected view, Thing2D or not, before the adjusted image check.
            view.fixDanglingThings(drawOptions);
            // get adjusted image; create if needed
            Optional<BufferedImage> adjustedImage = view.getAdjustedImage(visibility);
            // The adjusted image is only made when the view lacks one; an existing image is never
            // refreshed here.
            if (!adjustedImage.isPresent()) {
                Optional<BufferedImage> adjustedImageOp = adjustedCacheKey.createImage();
                view.setAdjustedImage(adjustedImageOp, adjustedCacheKey, pixelToInchScale, visibility);
            }
        }
        // return the adjusted cache key
        return adjustedCacheKey;
    }
     
    int getImageDPI();

    String getItemId();
    
}
