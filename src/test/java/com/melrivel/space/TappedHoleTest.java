/*
 * Checks two TappedHole paths. A custom hole read from YAML must keep its tap drill size, major
 * diameter and metric flag through clone. A hole read from a PD element with a standard screw size
 * must stay standard and take that size's tap drill.
 */
package com.melrivel.space;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.melrivel.formula.Parser;

import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class TappedHoleTest {

    @Test
    void aCopiedCustomTappedHoleKeepsItsSizes() {
        TappedHole custom = TappedHole.importYAML(Map.of("screwSize", "special", "custom", true, "metric", true,
                "tapDrillSize", 0.2, "majorDiameter", 0.25), new Parser());

        TappedHole copy = custom.clone();

        // The copy is checked against the values given to importYAML, so a size lost by both the
        // original and its copy still fails.
        assertEquals(0.2, copy.getTapDrillSize(), 1e-12);
        assertEquals(0.25, copy.getMajorDiameter(), 1e-12);
        assertEquals(custom.isMetric(), copy.isMetric());
    }

    @Test
    void aHoleReadWithTodaysMetricNameKeepsItsStandardSize() throws Exception {
        // A bare element with only screwSize set; no other attribute is present.
        Element el = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("tappedHole");
        el.setAttribute("screwSize", "M3 X .5");

        TappedHole read = TappedHole.importPD(el, new Parser());

        // The constructor's sizes for the same name serve as the reference.
        TappedHole standard = new TappedHole("M3 X .5");
        assertEquals("M3 X .5", read.getScrewSize());
        assertFalse(read.isCustom());
        assertEquals(standard.getTapDrillSize(), read.getTapDrillSize(), 1e-12);
    }
}
