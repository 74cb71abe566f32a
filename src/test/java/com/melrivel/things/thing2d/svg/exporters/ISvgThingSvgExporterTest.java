/*
 * Reads a small SVG holding one rectangle into a graphic, places it at (1, 1) on a panel face,
 * gives it a negative width and exports the face to SVG. It then collects the transform of each g
 * element that directly wraps an embedded svg element. Exactly one is expected, of the form
 * scale(sx,sy)translate(tx,ty), with a negative x scale and an x translation of −96.
 */
package com.melrivel.things.thing2d.svg.exporters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.io.svg.SVGReader;
import com.melrivel.things.Assembly;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.svg.SVGThing2D;
import com.melrivel.things.visitors.SVGExporter;
import com.melrivel.utils.TemplateBuilder;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class ISvgThingSvgExporterTest {

    @Test
    void aMirroredGraphicAwayFromTheOriginIsExportedMirroredAndMovedToItsPlace(@TempDir Path dir) throws Exception {
        Config.Instance().setTesting(true);
        Assembly panel = TemplateBuilder.buildPanel(4.0, 3.0);
        ThickFace face = ThingExplorer.findFacesWithName(panel, "Panel Face").get(0);
        // The document is 288 by 192 user units. The rectangle starts 96 units from the left edge
        // and 48 from the top.
        String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"288\" height=\"192\">"
                + "<rect x=\"96\" y=\"48\" width=\"96\" height=\"48\" fill=\"#ff0000\"/></svg>";
        // get() fails the test if reading the SVG gives no graphic.
        SVGThing2D graphic = SVGReader.createThing2DFromSVG(svg).getSVGThing2D().get();
        TemplateBuilder.addThing2D(face.getFlats(), graphic, new double[] { 1.0, 1.0 }, false);
        // The width is set after placing. Its minus sign is what the later check on the x scale
        // looks for.
        graphic.setWidth("-2");

        List<String> transforms = new ArrayList<>();
        for (File file : SVGExporter.exportFaceFlatsToSVG(dir.resolve("design.pda").toFile(), panel).values()) {
            NodeList svgs = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("svg");
            for (int i = 0; i < svgs.getLength(); i++) {
                // Only svg elements whose parent is a g count. The pattern variable binds the
                // parent when that node is an Element.
                if (svgs.item(i).getParentNode() instanceof Element parent && parent.getTagName().equals("g")) {
                    transforms.add(parent.getAttribute("transform"));
                }
            }
        }

        assertEquals(1, transforms.size(), transforms.toString());
        // Each number is matched with digits, a minus sign and a point only. A decimal comma, or
        // spaces between the parts, would make matches() fail.
        Matcher m = Pattern.compile("scale\\(([-0-9.]+),([-0-9.]+)\\)translate\\(([-0-9.]+),([-0-9.]+)\\)").matcher(transforms.get(0));
        assertTrue(m.matches(), transforms.get(0));
        assertTrue(Double.parseDouble(m.group(1)) < 0, "a negative width mirrors the graphic: " + transforms.get(0));
        // the drawing's left edge, 96 user units into the document, is moved onto the graphic's origin
        assertEquals(-96.0, Double.parseDouble(m.group(3)), 1e-6, transforms.get(0));
    }
}
