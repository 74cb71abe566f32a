/*
 * Per-tile operation for ImageBlockProcessor: process must set the block's output image, which the
 * processor reads for tile size and image type.
 */
package com.melrivel.image;

public abstract class ImageBlockProcessorStrategy {

	public abstract void process(BlockImage blockImage);
	
}
