package com.melrivel.io.svg;

import com.melrivel.formula.Conversions;
import com.melrivel.io.svg.documentprocessors.SVGForGraphicDocumentProcessor;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.svg.SVGThing2D;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.Optional;

import org.apache.batik.gvt.GraphicsNode;
import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;

/**
 * Reads SVG graphics into the current SVGThing2D. The older readers (createThing2DFromSVG_v1, _v2)
 * and getRootGraphicsNode come from SVGReader_v2.
 */
public class SVGReader extends SVGReader_v2 {

    public static SVGImportReturn createThing2DFromSVG(String docString) throws IOException {
        return createThing2DFromSVG(docString, false);
    }

    /**
     * The file is read as UTF-8, whatever its XML declaration names.
     */
    public static SVGImportReturn createThing2DFromSVG(File file, boolean correctSilkColors) throws IOException {
        String docString = FileUtils.readFileToString(file, "UTF-8");
        return createThing2DFromSVG(docString, correctSilkColors);
    }

    /**
     * The document is parsed, run through the graphic processors (whose statuses go into the
     * return), written out and parsed again before its graphics are built.
     */
    public static SVGImportReturn createThing2DFromSVG(String docString, boolean correctSilkColors) throws IOException {
        SVGImportReturn svgReturn = new SVGImportReturn();

        Optional<Document> doc = SVGUtils.getBatikSVGDocument(docString);
        if (doc.isPresent()) {
            SVGForGraphicDocumentProcessor.processSVGDocument(doc.get(), correctSilkColors).forEach(svgReturn::addStatus);
            // The processed document is written out and parsed again, so the graphics come from
            // the processors' output as text. If writing fails, the empty text does not parse and
            // the error below is reported.
            doc = SVGUtils.getBatikSVGDocument(SVGUtils.getStringFromDocument(doc.get()));
        }
        if (!doc.isPresent()) {
            svgReturn.addMessageStatus("SVG string cannot be converted to Document!!");
            Logger.getInstance().addEntry("error", "SVG string cannot be converted to Document!");
            return svgReturn;
        }

        Document svgDoc = doc.get();
        // getBridgeContext's result is always present. A failed GVT build shows here as a null
        // node and is reported as a status, where the v2 path throws instead.
        GraphicsNode graphicsNode = getBridgeContext(svgDoc).map(context -> context.getGraphicsNode(svgDoc)).orElse(null);
        if (null == graphicsNode) {
            svgReturn.addMessageStatus("Unable to build the SVG graphics!");
            Logger.getInstance().addEntry("error", "Failed to import SVG");
            return svgReturn;
        }

        SVGThing2D svgThing2D = new SVGThing2D();
        svgThing2D.setSvgDocumentString(SVGUtils.getStringFromDocument(svgDoc));
        svgThing2D.setRootGraphicsNode(graphicsNode);
        setBounds(graphicsNode.getBounds(), svgThing2D);
        svgReturn.setSVGThing2D(svgThing2D);
        return svgReturn;
    }

    /**
     * Size and bounds in inches, at 96 user units to the inch.
     */
    private static void setBounds(Rectangle2D graphicsRect, SVGThing2D svgThing2D) {
        svgThing2D.setWidthVal(Conversions.ptsToInches96(graphicsRect.getWidth()));
        svgThing2D.setHeightVal(Conversions.ptsToInches96(graphicsRect.getHeight()));
        // One factor scales the whole rectangle, so its origin is converted as well as its size.
        // No exception is caught here, unlike in the v2 setBounds.
        double s = Conversions.ptsToInches96(1);
        svgThing2D.setBoundRectangle2D(AffineTransform.getScaleInstance(s, s).createTransformedShape(graphicsRect).getBounds2D());
    }
}
