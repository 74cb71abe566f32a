/*
 * Paints one thumbnail image centred in the component, or a status text in its place. The waiting
 * flag takes precedence over the no-image flag, and both take precedence over the image.
 * setThumbnail clears both flags and repaints, while the flag setters do not repaint on their own.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.utils.Constants;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * ThumbnailComponent Actual thumbnail and related components
 */
public class ThumbnailComponent extends JComponent {

	private BufferedImage thumbnail = null;
	private boolean waitingMessage = false;
	private boolean noImageMessage = false;

	@Override
	protected void paintComponent(Graphics g) {

		Graphics2D g2 = (Graphics2D) g;
		// Status texts are drawn at the fixed position (20, 100) whatever the component's size.
		if (waitingMessage) {
			g2.drawString("Retrieving Image...", 20, 100);
		} else if (noImageMessage) {
			g2.drawString("No Image", 20, 100);
		} else if (null != thumbnail) {
			
			//center the image on screen
			int w = (this.getWidth() - thumbnail.getWidth()) / 2;
			// An image larger than the component is pinned to the top-left corner instead of
			// getting a negative offset. A 300-wide image in a 200-wide component gives w = -50,
			// which becomes 0.
			if (w < 0) {
				w = 0;
			}
			int h = (this.getHeight() - thumbnail.getHeight()) / 2;
			if (h < 0) {
				h = 0;
			}
			// The transform has identity scale with a translation by (w, h), so the image is drawn
			// at its own size.
			g2.drawImage(thumbnail, new AffineTransform(1f, 0f, 0f, 1f, w, h), null);
		}
	}

	public BufferedImage getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(BufferedImage thumbnail) {
		this.thumbnail = thumbnail;
		waitingMessage = false;
		noImageMessage = false;
		repaint();
	}
	
	/**
	 * Replaces the current thumbnail with a new blank RGB image sized by Constants.exportPngDim,
	 * passes that image's graphics to exportThumbnail and returns the new image.
	 */
	public BufferedImage makeThumbnail() {
		thumbnail = new BufferedImage(Constants.exportPngDim.width,Constants.exportPngDim.height, BufferedImage.TYPE_INT_RGB);					
		Graphics2D g2 = thumbnail.createGraphics();
		exportThumbnail(g2);
		return thumbnail;
	}


	/**
	 * Does nothing when no thumbnail is set.
	 */
	protected void exportThumbnail(Graphics2D g2) {
		if(thumbnail != null) {
			g2.drawImage(thumbnail, null, thumbnail.getWidth(), thumbnail.getHeight());
		}
	}

	public boolean isWaitingMessage() {
		return waitingMessage;
	}

	public void setWaitingMessage(boolean waitingMessage) {
		this.waitingMessage = waitingMessage;
	}

	public boolean isNoImagemessage() {
		return noImageMessage;
	}

	public void setNoImagemessage(boolean noImagemessage) {
		this.noImageMessage = noImagemessage;
	}
}
