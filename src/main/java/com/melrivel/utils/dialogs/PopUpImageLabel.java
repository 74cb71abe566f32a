/*
 * Wraps a JLabel that shows an image scaled to the label's size with an enlarge icon drawn in its
 * bottom-left corner. Clicking the label opens a modal dialog with the image at full size.
 * Hierarchy, show, move and resize events each rebuild the icon from the stored image, so the
 * thumbnail follows the label's current size.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.files.FileHelpers;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Optional;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class PopUpImageLabel {

	private JLabel label;
	/**
	 * Set while the enlarge dialog is open; showOptionDialog blocks, so the flag keeps a second
	 * click from opening another dialog before the first is closed.
	 */
	private boolean largeImagePopUp = false;

	private Image image;

	public PopUpImageLabel() {
		label = new JLabel();
		label.setToolTipText("Click to enlarge");
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (null != image && !largeImagePopUp) {
					largeImagePopUp = true;
					String[] buttons = { "Cancel" };
					JOptionPane.showOptionDialog(label.getParent(), new JLabel(new ImageIcon(image)), "Image", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, buttons, buttons[0]);
					largeImagePopUp = false;
				}
			}
		});
		// Any hierarchy change, such as being added to a parent, re-renders the icon at whatever
		// size is now available.
		label.addHierarchyListener(e -> setNewImageIcon(image));
		label.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				setNewImageIcon(image);
			}

			@Override
			public void componentMoved(ComponentEvent e) {
				setNewImageIcon(image);
			}

			@Override
			public void componentResized(ComponentEvent e) {
				setNewImageIcon(image);
			}
		});

		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent me) {
				label.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}

			@Override
			public void mouseEntered(MouseEvent me) {
				label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
		});
	}

	public Image getImage() {
		return image;
	}

	public void setImage(final Image image) {
		this.image = image;
		setNewImageIcon(image);
	}

	private void setNewImageIcon(final Image image) {
		label.setIcon(createImageComponent(image));
	}

	/**
	 * The target size is the label's actual size when both sides are non-zero, else its preferred
	 * size, else the image's own size. Image.getWidth(null) returns -1 while the size is still
	 * unknown, and the later positive-size check skips that case.
	 */
	private ImageIcon createImageComponent(final Image image) {
		if (null != image) {
			int width;
			int height;
			if (label.getWidth() != 0 && label.getHeight() != 0) {
				width = label.getWidth();
				height = label.getHeight();
			}
			else if (label.getPreferredSize().getWidth() != 0 && label.getPreferredSize().getHeight() != 0) {
				width = (int) label.getPreferredSize().getWidth();
				height = (int) label.getPreferredSize().getHeight();
			}
			else {
				width = image.getWidth(null);
				height = image.getHeight(null);
			}
			// A size with a zero or negative dimension is skipped, since it makes the BufferedImage
			// constructor throw.
			if (width > 0 && height > 0) {
				Image imageComponent = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
				Image scaledImage = image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
				Graphics2D g = (Graphics2D) imageComponent.getGraphics();
				g.drawImage(scaledImage, 0, 0, null);
				try {
					// A failed load of the enlarge icon is ignored, leaving the scaled image
					// without the overlay.
					Optional<Image> explodeImageIcon = FileHelpers.loadImageFromPath("com/melrivel/icons/button-enlarge-diagram.png");
					if (explodeImageIcon.isPresent()) {
						g.drawImage(explodeImageIcon.get(), 0, height - explodeImageIcon.get().getHeight(null), null);
					}
				}
				catch (IOException ignore) {
				}
				return new ImageIcon(imageComponent);
			}
		}
		// A null image or an unusable size yields an empty icon, which clears the label.
		return new ImageIcon();
	}

	public JLabel getComponent() {
		return label;
	}
}
