/*
 * Creation strategy that asks the entity for its base image at the given DPI. Unless the entity
 * overrides createBaseImage, that call falls back to its plain createImage.
 */
package com.melrivel.image;

import java.awt.image.BufferedImage;
import java.util.Optional;

public class BaseImageCacheCreationStrategy implements ImageCacheCreationStrategy {

    @Override
    public Optional<BufferedImage> createImage(ImageCacheEntity entity, int dpi) {
        return entity.createBaseImage(dpi);
    }

    @Override
    public String getIdentifyingStr() {
        return "Base Image Creation";
    }

}
