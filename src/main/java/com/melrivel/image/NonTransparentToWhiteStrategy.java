/*
 * Turns a block's input image into a mask. Each pixel that ImageHelpers reports as non-transparent
 * becomes white, and every other pixel is set to 0. The result goes into a new image of the same
 * size and type, which is stored as the block's output.
 */
package com.melrivel.image;

import com.melrivel.utils.ImageHelpers;

import java.awt.Color;
import java.awt.image.BufferedImage;

public class NonTransparentToWhiteStrategy extends ImageBlockProcessorStrategy
{

    @Override
    public void process(BlockImage blockImage)
    {
        Color myWhite = new Color(255, 255, 255);
        // Color(255, 255, 255) has alpha 255, so mask pixels are opaque white; 0 is transparent
        // black only when the input type has an alpha channel, and plain black otherwise.
        int rgb = myWhite.getRGB();
        BufferedImage inputBlock = blockImage.getInputImage();
        BufferedImage outputBlock = new BufferedImage(inputBlock.getWidth(), inputBlock.getHeight(), inputBlock.getType());
        for(int i = 0; i < inputBlock.getWidth(); i++)
        {
            for(int j = 0; j < inputBlock.getHeight(); j++)
            {
                // check for nontransparent
                if (!ImageHelpers.isTransparent(i, j, inputBlock))
                {
                    outputBlock.setRGB(i,  j, rgb);
                }
                else
                {
                    outputBlock.setRGB(i,  j, 0);
                }
            }
        }
        blockImage.setOutputImage(outputBlock);
    }

}
