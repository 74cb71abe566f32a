/*
 * Imports an SVG whose rectangle is filled with a named colour. It checks that the imported fill
 * was rewritten to the silk colour nearest that name's RGB value.
 */
package com.melrivel.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.config.Config;
import com.melrivel.io.svg.SVGReader;
import com.melrivel.things.thing2d.svg.SVGThing2D;
import com.melrivel.utils.colors.ProtoSilkColor;

import java.awt.Color;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class ColorSpaceHelperTest {

    @Test
    void aGraphicFilledWithANamedSvgColourIsImportedInTheNearestSilkColour() throws Exception {
        Config.Instance().setTesting(true);
        String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"192\" height=\"96\">"
                + "<rect x=\"0\" y=\"0\" width=\"192\" height=\"96\" fill=\"firebrick\"/></svg>";

        SVGThing2D graphic = SVGReader.createThing2DFromSVG(svg, true).getSVGThing2D().get();

        Element rect = (Element) graphic.getDocumentCopy().get().getElementsByTagName("rect").item(0);
        // The SVG named colour firebrick is (178, 34, 34). Its nearest silk colour is formatted
        // the way the importer must have written the fill.
        int[] nearest = ProtoSilkColor.getNearest(new Color(0xB2, 0x22, 0x22));
        assertEquals(ColorSpaceHelper.getSVGColorString(nearest[0], nearest[1], nearest[2]), rect.getAttribute("fill"));
    }
}
