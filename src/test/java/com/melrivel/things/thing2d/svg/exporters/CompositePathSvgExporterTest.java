/*
 * Checks that exporting a closed triangle outline to SVG gives an element stroked in the given
 * colour and filled with none. The exporter is given an empty DOM document from the standard JAXP
 * builder before it exports.
 */
package com.melrivel.things.thing2d.svg.exporters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.awt.Color;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class CompositePathSvgExporterTest {

    @Test
    void anOutlineIsStrokedInItsColourAndLeftUnfilled() throws Exception {
        // The segments run from (0,0) to (2,0) to (2,1) and back to (0,0), closing a right
        // triangle.
        List<PathSegmentAbsolute> sides = List.of(new LineSegmentAbsolute(new double[] {0, 0}, new double[] {2, 0}),
                new LineSegmentAbsolute(new double[] {2, 0}, new double[] {2, 1}),
                new LineSegmentAbsolute(new double[] {2, 1}, new double[] {0, 0}));
        CompositePath profile = new CompositePath(sides, new Parser());
        CompositePathSvgExporter exporter = new CompositePathSvgExporter(profile);
        exporter.setDocument(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());

        Element outline = exporter.exportOutLine(profile, Color.BLUE);

        // Color.BLUE has components 0, 0 and 255, so the stroke is expected in rgb() form with no
        // spaces.
        assertEquals("rgb(0,0,255)", outline.getAttribute("stroke"));
        assertEquals("none", outline.getAttribute("fill"));
    }
}
