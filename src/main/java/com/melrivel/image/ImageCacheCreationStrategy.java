/*
 * Chooses which image method of the entity a cache key calls for a given DPI. getIdentifyingStr
 * returns a readable label.
 */
package com.melrivel.image;

import java.awt.image.BufferedImage;
import java.util.Optional;

public interface ImageCacheCreationStrategy {

    Optional<BufferedImage> createImage(ImageCacheEntity entity, int dpi);

    String getIdentifyingStr();

}
