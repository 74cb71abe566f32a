package com.melrivel.io.eps;

import com.melrivel.io.svg.FaceSVGDrawable;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.io.svg.SVGReader;
import com.melrivel.io.svg.SVGUtils;
import com.melrivel.io.svg.SVGWriter;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.geom.Rectangle2D;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.batik.gvt.GraphicsNode;
import org.apache.xmlgraphics.java2d.GraphicContext;
import org.apache.xmlgraphics.java2d.ps.EPSDocumentGraphics2D;
import org.w3c.dom.Document;

/**
 * Writes a face as Encapsulated PostScript: the face is drawn as in its SVG export, and that
 * drawing is painted into an EPS document.
 */
public class EPSWriter {

	/**
	 * Creates or overwrites the file. Throws IOException if the face cannot be drawn as SVG or the
	 * file cannot be written.
	 */
	public void write(EPSWriterOptions options) throws IOException {
		File file = new File(options.saveFilePath);
		FaceSVGDrawable drawable = new FaceSVGDrawable(options.thing, LayerDrawOptions.getShowRealOnlyDrawOptions());
		SVGExportOption svgOptions = new SVGExportOption();
		svgOptions.setDefaultGraphicsExport();

		Document svg;
		try {
			svg = SVGWriter.makeSVGDocument(file.getName(), drawable, svgOptions);
		} catch (ParserConfigurationException ex) {
			throw new IOException("Could not draw the face for " + file.getName(), ex);
		}
		// The SVG is turned into a string and parsed back into a Batik graphics tree, which can
		// paint onto any Graphics2D.
		GraphicsNode graphics = SVGReader.getRootGraphicsNode(SVGUtils.getStringFromDocument(svg))
				.orElseThrow(() -> new IOException("Could not draw the face for " + file.getName()));
		Rectangle2D bounds = graphics.getBounds();
		// With no bounds the page is 0 x 0 and nothing is shifted.
		if (bounds == null) {
			bounds = new Rectangle2D.Double();
		}

		EPSDocumentGraphics2D g2d = new EPSDocumentGraphics2D(false);
		g2d.setGraphicContext(new GraphicContext());
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
			// The page size is rounded up to whole points. For example, bounds of 10.2 x 5.0 give
			// an 11 x 5 page.
			g2d.setupDocument(out, (int) Math.ceil(bounds.getWidth()), (int) Math.ceil(bounds.getHeight()));
			// Moves the drawing's corner to the page origin. For example, bounds starting at (3,
			// -2) are shifted by (-3, 2).
			g2d.translate(-bounds.getX(), -bounds.getY());
			graphics.paint(g2d);
			// finish writes the end of the document, so it must run before the stream is closed.
			g2d.finish();
		}
	}
}
