package com.melrivel.image;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Process an image using the method decompose, transform, recompose.  If the image is large it will be
 * broken down into smaller subimages.  Each subimage will be processed individually before being put back
 * together into a single image.  Processing is done using the Strategy pattern and implementing a subclass
 * of ImageBlockProcessorStrategy.
 */
public class ImageBlockProcessor {

	private final BufferedImage image;
	
	private final Dimension actualBlockSize;
	
	//==========
	// constructors
	//==========

	public ImageBlockProcessor(BufferedImage image, Dimension desiredBlockDim) {
		
		this.image = image;
		this.actualBlockSize = this.calcActualBlockDimension(image, desiredBlockDim);
		
	}
	
	//==========
	// static methods
	//==========
	
	public static Dimension calcActualBlockDimension(Image image, Dimension desiredBlockDim) {
		
		// Block size is the image size divided by the block count, rounded down; e.g. 1000 px wide
		// with a desired 300 gives 3 blocks of 333 px, and the 1 px remainder is left out.
		int[] numBlocks = calcNumberOfBlocks(image, desiredBlockDim);
    	
        int widthImage = image.getWidth(null);
        int heightImage = image.getHeight(null);
        
        int blockWidth = widthImage / numBlocks[0];
        int blockHeight = heightImage / numBlocks[1];
        
        return new Dimension(blockWidth, blockHeight);
		
	}
	
	public static int[] calcNumberOfBlocks(Image image, Dimension desiredBlockDim) {

		//used to split image into blocks and process
        int widthImage = image.getWidth(null);
        int heightImage = image.getHeight(null);
        int desiredBlockWidth = desiredBlockDim.width;
        int desiredBlockHeight = desiredBlockDim.height;

        //figure out the number of blocks and block dimensions
        int blocksWidthWays = Math.max((int) Math.floor((double) widthImage / desiredBlockWidth), 1);
        int blocksHeightWays = Math.max((int) Math.floor((double) heightImage / desiredBlockHeight), 1);
        if (widthImage < desiredBlockWidth) {
            blocksWidthWays = 1;
        }
        if (heightImage < desiredBlockHeight) {
            blocksHeightWays = 1;
        }
        
        return new int[] { blocksWidthWays, blocksHeightWays};
        
	}

	public static int calcTotalNumberOfBlocks(Image image, Dimension desiredBlockDim) {
		
		int[] numBlocks = calcNumberOfBlocks(image, desiredBlockDim);
		return numBlocks[0] * numBlocks[1];
		
	}
	
	//==========
	// public methods
	//==========
	
	/**
	 * Process the image using the supplied ImageBlockProcessorStrategy
	 * 
	 * This method breaks an image into blocks, processes each block in turn
	 * and draws the processed blocks into a single image.
	 * 
	 * @param blockProcessorStrategy this object does work on each individual subimage
	 * @return the reformed image
	 */
	public BufferedImage process(ImageBlockProcessorStrategy blockProcessorStrategy) {

		ArrayList<BlockImage> images = new ArrayList<BlockImage>();
    	
        //createBlockImages and process the image;  keep track of block images
        int[] numBlocks = calcNumberOfBlocks(image, this.actualBlockSize);

        // code for serial processing
        for (int i = 0; i < numBlocks[0]; i++) {
            for (int j = 0; j < numBlocks[1]; j++) {

                BlockImage blockImage = new BlockImage();

                // create tempImage from subimage
                BufferedImage tempImage = image.getSubimage(i * (int) this.actualBlockSize.getWidth(),
                		j * (int) this.actualBlockSize.getHeight(),
                		(int) this.actualBlockSize.getWidth(),
                        (int) this.actualBlockSize.getHeight());

                blockImage.setInputImage(tempImage);

                // exec image operation
                blockProcessorStrategy.process(blockImage);

                // The block is kept for its output image; only its input is flushed right away.
                images.add(blockImage);

                // clear tmp
                blockImage.flushInput();
            }
        }

        // recreate image
        int outputBlockWidth = images.get(0).getOutputImage().getWidth(null);
        int outputBlockHeight = images.get(0).getOutputImage().getHeight(null);
        
        // The final image is output block size times the counts, so it can differ from the input
        // size when the strategy scales.
        BufferedImage finalImg = new BufferedImage(
        		outputBlockWidth * numBlocks[0],
        		outputBlockHeight * numBlocks[1],
                images.get(0).getOutputImage().getType()
        );

        int imageCount = 0;
        for (int i = 0; i < numBlocks[0]; i++) {
            for (int j = 0; j < numBlocks[1]; j++) {
                // A new Graphics is created for each block and never disposed.
                finalImg.createGraphics().drawImage(images.get(imageCount).getOutputImage(),
                		outputBlockWidth * i,
                		outputBlockHeight * j,
                        null
                );

                // clear output
                images.get(imageCount).flushOutput();
                imageCount++;
            }
        }
        
        //return
        return finalImg;
		
	}
	
}
