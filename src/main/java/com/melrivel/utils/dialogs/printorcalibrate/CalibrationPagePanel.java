/*
 * Builds the calibration test page as a Swing panel: an underlined header, the test image loaded
 * from a classpath resource, and instructions below it. The same panel serves as the on-screen
 * preview and, through print, as the single page sent to the printer. The image is treated as a
 * 600 dpi picture and scaled to 72 units per inch, the unit of Java2D printer graphics, so its
 * pixels land at their intended physical size on paper.
 */
package com.melrivel.utils.dialogs.printorcalibrate;

import com.melrivel.logger.Logger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class CalibrationPagePanel extends JPanel implements Printable
{
	public static final int X_AXIS_FIRST_X_COORD = 50, X_AXIS_SECOND_X_COORD = 410, X_AXIS_Y_COORD = 410;
	public static final int Y_AXIS_FIRST_Y_COORD = 50, Y_AXIS_SECOND_Y_COORD = 410, Y_AXIS_X_COORD = 50;
	public static final int FIRST_LENGTH = 10, SECOND_LENGTH = 5, ORIGIN_COORDINATE_LENGTH = 6;
	public static final int AXIS_STRING_DISTANCE = 20; //distance from axis to start of string


	private BufferedImage image;
        /**
         * Resolution the image is assumed to have; drawing scales by 72/dpi, which is 0.12 at 600.
         */
        private static int dpi = 600;
	
	public CalibrationPagePanel()
	{
		BufferedImage sourceImage = null;
		try {
			// Resolved through the class loader, so the path is relative to the classpath root
			// rather than to this package.
			URL url = this.getClass().getClassLoader().getResource("com/melrivel/images/Cartesian.png");
			if (url == null)
			{
				Logger.getInstance().addEntry("silly", (new Object() {}).getClass().getEnclosingClass().getCanonicalName(), (new Object() {}).getClass().getEnclosingMethod().getName(), "Can't find ref: com/melrivel/images/Cartesian.png");
			}
			sourceImage = ImageIO.read(url);
		} 
		catch (IOException e) {
			// A read failure is logged and image is left null.
			Logger.getInstance().addEntry("silly", (new Object() {}).getClass().getEnclosingClass().getCanonicalName(), (new Object() {}).getClass().getEnclosingMethod().getName(), "Failed to load: com/melrivel/images/Cartesian.png");     
		}
		image = sourceImage;


		JPanel headerPanel = new JPanel();
		String header = "<html><u>Calibration Test Page</u></html>";
		JLabel headerLabel = new JLabel(header, SwingConstants.LEFT);
		Font headerFont = new Font("Arial",Font.BOLD, 30);
		headerLabel.setFont(headerFont);
		headerPanel.add(headerLabel);
		headerLabel.setBorder(BorderFactory.createEmptyBorder(20, 0, 10, 0));

		//image panel, drawn scaled from the image's dpi down to 72 dpi
		JPanel imagePanel = new JPanel()
		{
			public void paintComponent( Graphics g )
			{
				super.paintComponent( g );
				Graphics2D g2 = (Graphics2D) g;

				AffineTransform at = new AffineTransform();
				// For example, a 3600 by 2400 pixel image is drawn 432 by 288 units, which is 6 by
				// 4 inches at 72 units per inch.
				at.setToScale(72.0/dpi, 72.0/dpi);

				g2.transform(at);
				g.drawImage( image, 0, 0, this );

			}

			public Dimension getPreferredSize()
			{
				// Reports the same scaled size so the layout reserves room for the image as drawn.
				// The cast drops any fraction, so 1005 pixels give 120.
				return new Dimension( (int)(image.getWidth() * 72.0 / dpi), (int)(image.getHeight() * 72.0 / dpi) );
			} 
		};
		imagePanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));

		String instructions = "<html><u>Instructions</u></html>";
		JLabel iLabel = new JLabel(instructions, SwingConstants.LEFT);
		Font iFont = new Font("Arial",Font.BOLD, 22);
		iLabel.setFont(iFont);
		iLabel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));

		String s1 = "- Print this test page.";
		String s2 = "- Use a ruler or caliper to measure the width and height of the rectangle.";
		String s3 = "- Enter measurements in 'Record Measurements' dialog.";

		JLabel s1Label = new JLabel(s1, SwingConstants.LEFT);
		JLabel s2Label = new JLabel(s2, SwingConstants.LEFT);
		JLabel s3Label = new JLabel(s3, SwingConstants.LEFT);

		Font font = new Font("Arial", Font.BOLD, 14);
		s1Label.setFont(font);
		s2Label.setFont(font);
		s3Label.setFont(font);

		s1Label.setBorder(BorderFactory.createEmptyBorder(10,0,5,0));
		s2Label.setBorder(BorderFactory.createEmptyBorder(5,0,5,0));
		s3Label.setBorder(BorderFactory.createEmptyBorder(5,0,0,0));

		JPanel bottomPanel = new JPanel();
		bottomPanel.add(iLabel);
		bottomPanel.add(s1Label);
		bottomPanel.add(s2Label);
		bottomPanel.add(s3Label);

		BoxLayout bP = new BoxLayout(bottomPanel, BoxLayout.Y_AXIS);
		bottomPanel.setLayout(bP);

		
		//Add panels to this panel
		setLayout(new BorderLayout());
		this.add(headerLabel, BorderLayout.NORTH);
		this.add(imagePanel, BorderLayout.CENTER);
		this.add(bottomPanel, BorderLayout.SOUTH);

		// Sets the panel's bounds to its preferred size right away rather than waiting for a
		// parent to lay it out.
		setSize(getPreferredSize());
	}

	// Prints only the first page
	public int print(Graphics g, PageFormat pf, int pageIndex)
	{
		// Only page index 0 exists, so any higher index gets NO_SUCH_PAGE and printing stops after
		// one page.
		if (pageIndex == 0) 
		{
		    Graphics2D g2 = (Graphics2D) g;
		    // Moves the origin to the corner of the printable area so the page margins do not clip
		    // the panel. The casts drop fractions, so an offset of 72.5 becomes 72.
		    g2.translate((int)pf.getImageableX(),  (int)pf.getImageableY());
		    // Paints the whole panel, header and instructions included, in printer units.
		    paint(g2);
		    return Printable.PAGE_EXISTS;
		} 
		else
		{
		    return Printable.NO_SUCH_PAGE;
		}
				
	}

}
