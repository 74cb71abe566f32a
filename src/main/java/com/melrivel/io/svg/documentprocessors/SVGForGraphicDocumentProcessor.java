/*
 * Prepares an imported SVG DOM for use as a graphic. Import statuses are gathered from SVGUtils
 * before anything changes, colors are optionally replaced through SVGColorProcessor, and a root
 * that lacks both width and height gets them from its viewBox. Failures while deriving the size
 * are logged, not thrown.
 */
package com.melrivel.io.svg.documentprocessors;

import com.melrivel.io.svg.SVGUtils;
import com.melrivel.logger.Logger;
import com.melrivel.utils.dialogs.status.IStatusable;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SVGForGraphicDocumentProcessor {

    public static List<IStatusable> processSVGDocument(Document document, boolean correctSilkColors) {
        List<IStatusable> statuses = SVGUtils.getSVGImportStatuses(document);
        if (correctSilkColors) {
            correctSilkColors(document);
        }
        processSVGWidthHeight(document);
        return statuses;
    }

    private static void correctSilkColors(Document document) {
        SVGColorProcessor.processDocument(document);
    }

    private static void processSVGWidthHeight(Document document) {
        Element documentElement = document.getDocumentElement();
        String width = documentElement.getAttribute("width");
        String height = documentElement.getAttribute("height");
        // If only one of the two is set, nothing is added.
        if (width.isEmpty() && height.isEmpty()) {
            try {
                String viewBox = documentElement.getAttribute("viewBox");
                // The split is on single spaces only, so a missing viewBox, commas or repeated
                // spaces make parsing throw, and the exception is logged.
                String[] boxArray = viewBox.split(" ");
                double x = Double.parseDouble(boxArray[0]);
                double y = Double.parseDouble(boxArray[1]);
                // The third and fourth values are the viewBox width and height, e.g. "10 20 100
                // 50" gives width 100 and height 50.
                double docWidth = Double.parseDouble(boxArray[2]);
                double docHeight = Double.parseDouble(boxArray[3]);

                // Double.toString writes 100 as '100.0'.
                documentElement.setAttribute("width", Double.toString(docWidth));
                documentElement.setAttribute("height", Double.toString(docHeight));
            } catch (Exception e) {
                Logger.getInstance().addEntry("error", "Exception thrown trying to set a width and height on the SVG");
                Logger.getInstance().addEntry("error", e.getMessage());
            }
        }
    }
}
