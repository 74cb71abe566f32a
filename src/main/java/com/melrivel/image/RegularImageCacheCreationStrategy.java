/*
 * Passes image creation straight to the cache entity at the requested dpi, and identifies itself
 * with a fixed label.
 */
package com.melrivel.image;

import java.awt.image.BufferedImage;
import java.util.Optional;

public class RegularImageCacheCreationStrategy implements ImageCacheCreationStrategy
{

    @Override
    public Optional<BufferedImage> createImage(ImageCacheEntity entity, int dpi)
    {
        return entity.createImage(dpi);
    }

    @Override
    public String getIdentifyingStr()
    {
        return ("Regular Image Creation");
    }

}
