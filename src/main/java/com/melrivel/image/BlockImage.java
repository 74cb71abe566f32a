/*
 * Carries one tile through ImageBlockProcessor. The processor sets the input sub-image and the
 * strategy sets the output. The processor then flushes the input after processing and flushes the
 * output after drawing it into the final image.
 */
package com.melrivel.image;

import java.awt.image.BufferedImage;

public class BlockImage {

	private BufferedImage inputImage;

	private BufferedImage outputImage;

	public BufferedImage getInputImage() {
		return inputImage;
	}

	public void setInputImage(BufferedImage inputImage) {
		this.inputImage = inputImage;
	}

	public BufferedImage getOutputImage() {
		return outputImage;
	}

	public void setOutputImage(BufferedImage outputImage) {
		this.outputImage = outputImage;
	}

	public void flushInput() {
		this.inputImage.flush();
	}

	public void flushOutput() {
		this.outputImage.flush();
	}

}
