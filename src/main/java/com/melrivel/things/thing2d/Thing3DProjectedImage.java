package com.melrivel.things.thing2d;

import com.melrivel.image.DesignerImageCacheKey;
import com.melrivel.image.DesignerImageFactory;

import java.awt.image.BufferedImage;
import java.util.Optional;

public class Thing3DProjectedImage
{
	// lazily loaded from the cache key when not present
	private Optional<BufferedImage> image=Optional.empty();
	
	private DesignerImageCacheKey cacheKey;
	
	/**
	 * The width of the image in 3D space. Once layed down on a document for output, this is the width
	 * of one 2D representation of the image. In theory, this image is assumed to be full size and not
	 * repeating.
	 */
	private double physicalWidth;
	private double physicalHeight;
	
	private final double pixelToInchScale;
	

	/**
	 * Width and height come from the image size over the scale, e.g. 200 pixels at 100 per inch
	 * gives 2 inches.
	 */
	public Thing3DProjectedImage( BufferedImage image, double pixelToInchScale)
	{
		this.image = Optional.ofNullable( image);
		this.pixelToInchScale = pixelToInchScale;
		initFromImage();
	}
	
	public Thing3DProjectedImage( Optional<BufferedImage> imageOp, DesignerImageCacheKey cacheKey,
	                              double pixelToInchScale) {
		this.image = imageOp;
		this.cacheKey = cacheKey;
		this.pixelToInchScale = pixelToInchScale;

        initFromImage();
	}
	
	/**
	 * The image is left out, so a copy reloads it from the cache key on first use.
	 */
	private Thing3DProjectedImage( Thing3DProjectedImage other)
	{
		this.cacheKey = other.cacheKey;
		this.pixelToInchScale = other.pixelToInchScale;
		this.physicalWidth = other.physicalWidth;
		this.physicalHeight = other.physicalHeight;
	}

    private void initFromImage() {
        image.ifPresent(this::setBoundsFromImageInfo);
    }

    public Thing3DProjectedImage copy() {
        return new Thing3DProjectedImage(this);
    }
		
	/**
	 * Loads from the cache key on first use; the result stays cached, empty or not.
	 */
	public Optional<BufferedImage> getImage() {
		if (!image.isPresent()) {
			image = DesignerImageFactory.createImage(cacheKey);
		}
		return image;
	}
	
	public void setImage( BufferedImage image)
	{
		this.image = Optional.ofNullable( image);
	}

	/**
	 * Frees the image's resources; the next getImage reloads it from the cache key.
	 */
	public void clearImage() {
	    image.ifPresent(i -> i.flush());
	    image = Optional.empty();
    }
	
	public DesignerImageCacheKey getCacheKey() {
		return this.cacheKey;
	}
	
	public void setCacheKey(final DesignerImageCacheKey cacheKey) {
		this.cacheKey = cacheKey;
	}
	
	public double getPixelToInchScale() {
		return this.pixelToInchScale;
	}
	
	public double getPhysicalWidth()
	{
		return physicalWidth;
	}
	public void setPhysicalWidth( double physicalWidth)
	{
		this.physicalWidth = physicalWidth;
	}
	public double getPhysicalHeight()
	{
		return physicalHeight;
	}
	public void setPhysicalHeight( double physicalHeight)
	{
		this.physicalHeight = physicalHeight;
	}
	
    private void setBoundsFromImageInfo(BufferedImage i) {
        /**
         * @todo Add a check to make sure this is a power of 2
         */
        Double heightPixels = Double.valueOf(i.getHeight());
        // Inches are pixels divided by pixelToInchScale; a zero scale gives infinite sizes.
        setPhysicalHeight(heightPixels / pixelToInchScale);

        Double widthPixels = Double.valueOf(i.getWidth());
        setPhysicalWidth(widthPixels / pixelToInchScale);
    }

}
