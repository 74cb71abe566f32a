/*
 * Static helpers that create images directly: each builds a key with the default creation
 * strategy, runs the entity's preImageCreation hook at the key's DPI, then has the key create the
 * image.
 */
package com.melrivel.image;

import java.awt.image.BufferedImage;
import java.util.Optional;

public class DesignerImageFactory {

	public static Optional<BufferedImage> createImage(ImageCacheEntity entity) {
            return createImage(entity, entity.getImageDPI());
	}

	public static Optional<BufferedImage> createImage(ImageCacheEntity entity, int dpi) {
            return createImage(new DesignerImageCacheKey(entity, dpi));
        }
        
	public static Optional<BufferedImage> createPdfImage(ImageCacheEntity entity) {
            // PDF images always use 300 DPI, whatever the entity's own DPI is.
            DesignerImageCacheKey key = new DesignerImageCacheKey(entity, 300);
            return createImage(key);

	}

	public static Optional<BufferedImage> createImage(DesignerImageCacheKey key) {
            key.getImageCacheEntity().preImageCreation(key.getDPI());
            return key.createImage();
	}
        
}
