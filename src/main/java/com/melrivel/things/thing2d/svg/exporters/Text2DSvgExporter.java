/*
 * Exports a Text2D as an SVG text group. exportSubLevels keeps the observed thing only if it
 * exists, is drawable on the side currently shown and is a Text2D; exportAText2D then builds an
 * outer g (id plus attachment transforms) holding a g that scales by 1/dpi with y flipped, which
 * holds the text element. The font attributes come from SvgExportHelpers, and the text is split
 * into lines and emitted as one tspan per line when kerning is on, or one tspan per visible
 * character when it is off. The doc, drawable2D, thingRef and alignType fields are inherited from
 * DefaultSvgExporter.
 */
package com.melrivel.things.thing2d.svg.exporters;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.things.thing2d.utils.TextUtils;
import com.melrivel.utils.Constants;
import com.melrivel.utils.svg.SVGExportUtils;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.Font;
import java.util.Locale;

import javax.xml.XMLConstants;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class Text2DSvgExporter extends DefaultSvgExporter {

    public Text2DSvgExporter(Thing2D thing2D) {
        super(thing2D);
    }

    /**
     * The inherited alignType is returned unchanged; nothing is appended when any filter rejects
     * the thing.
     */
    @Override
    public Constants.SILKSCREEN_ALIGNMENT_TYPE exportSubLevels(Node element) {

        Logger.getInstance().addEntry("debug", "Total Memory: " + Runtime.getRuntime().totalMemory() / (1024 * 1024) + "MB"
                + " Free Memory: " + Runtime.getRuntime().freeMemory() / (1024 * 1024) + "MB"
                + " Max Memory: " + Runtime.getRuntime().maxMemory() / (1024 * 1024));

        LayerDrawOptions drawOptions = drawable2D.getDrawOptions();

        // A thing passes the side check only when its bottom flag matches whether the bottom is
        // being shown.
        thingRef.getObserver()
                .filter(Thing2D::isExist)
                .filter(t -> drawOptions.doDraw(t, t.isOnBottom() == drawOptions.isShowingBottom()))
                .filter(Text2D.class::isInstance)
                .map(Text2D.class::cast)
                .ifPresent(text -> exportAText2D(text, element));

        return alignType;

    }

    private void exportAText2D(Text2D text, Node parentNode) throws DOMException {

        Element e = doc.createElement("g");
        e.setAttribute("id", text.getName());
        SVGExportUtils.appendAttachmentTransforms(e, text.getAttach2D());

        Element eThing;

        // A thing named SVGExportViewBitmap gets a Header element instead of an SVG text element.
        if (!text.getName().equals("SVGExportViewBitmap")) {
            eThing = doc.createElement("text");
        } else {
            eThing = doc.createElement("Header");
        }

        // The -1 flips the y axis; with a dpi of 72 the transform becomes
        // scale(0.013889,-0.013889), turning font units into the outer group's units.
        double xScale = 1;
        double yScale = -1;

        double dpi = text.calcDPI();
        Element fixView = doc.createElement("g");
        fixView.setAttribute("transform", String.format(Locale.ROOT, "scale(%f,%f)",
                xScale / dpi, yScale / dpi));

        SvgExportHelpers.exportFontFamilyWithStyle(text, eThing);

        String[] lines = TextUtils.getLines(text.getText());

        exportTextLines(text, lines, eThing);

        fixView.appendChild(eThing);
        e.appendChild(fixView);

        parentNode.appendChild(e);
    }

    private void exportTextLines(Text2D text, String[] lines, Element eThing) throws DOMException {
        Font font = text.getTextFont();

        if (text.getTextAttributes().hasKerning()) {
            textSVGExportWithKerning(font, lines, eThing);
        } else {
            textSVGExportNoKerning(font, lines, eThing);
        }
    }

    /**
     * Each line becomes a tspan at x=0, and every line after the first is shifted down by dy, the
     * tallest line's height, so lines stack; an empty line is replaced by a space so its tspan
     * still holds text and still advances.
     */
    private void textSVGExportWithKerning(Font font, String[] lines, Element eThing) throws DOMException {
        String dy = Double.toString(TextUtils.getLengthTallestLine(font, lines));
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            Element eLine = doc.createElement("tspan");
            eLine.setAttributeNS(XMLConstants.XML_NS_URI, "xml:space", "preserve");
            eLine.setAttribute("x", "0");
            if (i > 0) {
                eLine.setAttribute("dy", dy);
            } else {
                eLine.setAttribute("dy", "0");
            }
            line = line.isEmpty() ? " " : line;
            Text textE = doc.createTextNode(line);
            eLine.appendChild(textE);

            eThing.appendChild(eLine);
        }
    }

    /**
     * Each non-space character gets its own absolutely positioned tspan; its x is the measured
     * width of all earlier characters in the line, so for "ab" the 'a' sits at 0 and the 'b' at
     * width("a"). Spaces emit nothing but still widen the prefix, and y grows by the tallest
     * line's height per line, so even empty lines advance.
     */
    private void textSVGExportNoKerning(Font font, String[] lines, Element eThing) throws DOMException {
        double textHeight = TextUtils.getLengthTallestLine(font, lines);

        double x, y = 0;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (i > 0) {
                y += textHeight;
            }

            x = 0;
            char[] charsInLine = line.toCharArray();
            String lineBuild = "";
            for (int j = 0; j < charsInLine.length; j++) {
                String stringToExport = "" + charsInLine[j];
                if (charsInLine[j] != ' ') {
                    exportTspan(x, y, stringToExport, eThing);
                }
                lineBuild += stringToExport;
                x = TextUtils.getLineWidthIncludingGlyph(font, lineBuild);

            }

        }
    }

    /**
     * Positions are absolute within the text element, so no dx/dy accumulation between tspans is
     * involved.
     */
    private void exportTspan(double x, double y, String stringToExport, Element eThing) throws DOMException {
        Element eChar = doc.createElement("tspan");
        eChar.setAttribute("x", Double.toString(x));
        eChar.setAttribute("y", Double.toString(y));
        Text textE = doc.createTextNode(stringToExport);
        eChar.appendChild(textE);

        eThing.appendChild(eChar);
    }

}
