/*
 * Scales a block's input image by a fixed factor and stores the result as the block's output. AWT
 * first builds a scaled Image, which is then drawn onto a new BufferedImage of the input's type.
 */
package com.melrivel.image;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class ResizeStrategy extends ImageBlockProcessorStrategy
{
    private double scale;

    public ResizeStrategy(double scale)
    {
        this.scale = scale;
    }

    @Override
    public void process(BlockImage blockImage)
    {
        // create the image
        BufferedImage inputBlock = blockImage.getInputImage();
        // Target sizes are cast to int and so truncate toward zero; scale 0.5 on a 101-pixel width
        // gives 50.
        Image tempImage = inputBlock.getScaledInstance((int) (scale * inputBlock.getWidth()), (int) (inputBlock.getHeight() * scale), java.awt.Image.SCALE_FAST);
        BufferedImage outputBlock = new BufferedImage(tempImage.getWidth(null), tempImage.getHeight(null), inputBlock.getType());

        Graphics2D g2d = outputBlock.createGraphics();
        g2d.drawImage(tempImage, 0, 0, null);
        g2d.dispose();

        // The scaled Image is only needed for the draw, so its resources are released once it is
        // copied.
        tempImage.flush();

        // set output of blockImage
        blockImage.setOutputImage(outputBlock);
    }

}
