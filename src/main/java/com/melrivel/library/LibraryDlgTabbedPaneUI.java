package com.melrivel.library;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Polygon;
import java.awt.Rectangle;

import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Tab UI that draws each tab as a slanted polygon with centred text, drops the content border and
 * offsets the tab row to the right.
 */
public class LibraryDlgTabbedPaneUI extends BasicTabbedPaneUI {

	private final Insets borderInsets = new Insets(0, 0, 0, 0);

	// will turn off the border
	@Override
	protected Insets getContentBorderInsets(int tabPlacement) {
		// Zero insets on every side, so no space is left for a content border around the tab
		// contents.
		return borderInsets;
	}

	/**
	 * Paints the tabs
	 */
	@Override
	protected void paintTab(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex, Rectangle iconRect,
			Rectangle textRect) {

		Graphics2D g2d = (Graphics2D) g;
		Rectangle rect = rects[tabIndex];
		boolean isSelected = tabPane.getSelectedIndex() == tabIndex;

		if (tabPane.getSelectedIndex() == tabIndex) {
			g.setColor(Color.WHITE);
		} else {
			g.setColor(Color.decode("#EBEBEB"));
		}
		// The slant is 20 percent of the tab width. For example, a 100 px tab gives 20, so the
		// bottom right corner reaches 10 px past the rect and the top right corner stops 10 px
		// short of it.
		int angleOffset = (int) (rect.width * 0.20);

		Polygon tabShape = createTabShape(rect, angleOffset);

		// Fills with the colour set just above (white when selected, light grey otherwise), then
		// outlines the shape in black.
		setStrokeAndFill(g, g2d, tabShape);

		String title = tabPane.getTitleAt(tabIndex);

		Font font = tabPane.getFont();
		FontMetrics fontMetrics = tabPane.getFontMetrics(font);

		Rectangle textRectMoved = createTextRectMoved(rect, tabPane, textRect, tabIndex);
		
		paintText(g, tabPlacement, font, fontMetrics, tabIndex, title, textRectMoved, isSelected);

	}

	/**
	 * moves the text rect to the correct location
	 * 
	 * @param rect
	 *            the rect of the tab
	 * @param tabbedPane
	 *            the tabbed pane
	 * @param textRect
	 *            the text rect
	 * @param tabIndex
	 *            the index of the tab
	 * @return a new rectangle that is at the correct location
	 */
	private Rectangle createTextRectMoved(Rectangle rect, JTabbedPane tabbedPane, Rectangle textRect,
			int tabIndex) {

		String title = tabPane.getTitleAt(tabIndex);

		Font font = tabPane.getFont();
		FontMetrics fontMetrics = tabPane.getFontMetrics(font);
		
		// Centres the title horizontally. For example, a 100 px tab with a 60 px title gives an
		// offset of 20. The +1 below moves the text down by one pixel.
		int textRectWidthMoved = (rect.width - fontMetrics.stringWidth(title)) / 2;
		int textRectHeightMoved = ((rect.height - fontMetrics.getHeight()) / 2) + 1;
		
		return new Rectangle(rects[tabIndex].x + textRectWidthMoved, rects[tabIndex].y + textRectHeightMoved,
				textRect.width, textRect.height);

	}

	/**
	 * Sets the stroke and fill of the shape
	 * 
	 * @param g
	 *            graphics
	 * @param g2d
	 *            graphics2d
	 * @param shape
	 *            a polygon shape
	 */
	private void setStrokeAndFill(Graphics g, Graphics2D g2d, Polygon shape) {
		g2d.setStroke(new BasicStroke(1F));
		g.fillPolygon(shape);
		g.setColor(Color.black);
		g.drawPolygon(shape);
		g.setColor(g.getColor());
		g2d.setStroke(g2d.getStroke());
	}

	/**
	 * Makes the polygon shape
	 * 
	 * @param rect
	 *            the rectangle used to make the shape
	 * @param angleOffset
	 *            the offset of the diagonal lines
	 * @return a tab shape
	 */
	private Polygon createTabShape(Rectangle rect, int angleOffset) {
		Polygon tabShape = new Polygon();
		// Bottom left starts 2 px below the rect and the next point sits 2 px to its left, so the
		// outline overlaps the edge under the tab.
		tabShape.addPoint(rect.x, rect.y + rect.height + 2);
		tabShape.addPoint(rect.x - 2, rect.y + rect.height);
		tabShape.addPoint(rect.x + rect.width + (angleOffset / 2), rect.y + rect.height);
		tabShape.addPoint(rect.x + rect.width - (angleOffset / 2), rect.y);
		tabShape.addPoint(rect.x, rect.y);
		return tabShape;
	}

	@Override
	protected LayoutManager createLayoutManager() {

		return new TabbedPaneLayout() {
			/**
			 * The default implementation lays the tabs out from the left edge
			 * of the tabbed pane; this shifts every tab 64 pixels to the
			 * right.
			 */
			@Override
			protected void calculateTabRects(int tabPlacement, int tabCount) {
				int spacer = 60;
				int indent = 4;
				// The rects are shifted only after the default layout has computed them, so the
				// shift is not overwritten. Each tab moves 64 px right.
				super.calculateTabRects(tabPlacement, tabCount);
				
				for (int i = 0; i < rects.length; i++) {
					rects[i].x += 64;
				}
			}
		};
	}
}
