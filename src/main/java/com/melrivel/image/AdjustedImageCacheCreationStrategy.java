/*
 * Creation strategy that asks the entity for its adjusted image at the given DPI. Unless the
 * entity overrides createAdjustedImage, that call falls back to its plain createImage.
 */
package com.melrivel.image;

import java.awt.image.BufferedImage;
import java.util.Optional;

public class AdjustedImageCacheCreationStrategy implements ImageCacheCreationStrategy {

    @Override
    public Optional<BufferedImage> createImage(ImageCacheEntity entity, int dpi) {
        return entity.createAdjustedImage(dpi);
    }

    @Override
    public String getIdentifyingStr() {
        return "Adjusted Image Creation";
    }

}
