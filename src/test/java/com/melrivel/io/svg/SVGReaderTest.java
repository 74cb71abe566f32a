/*
 * Checks SVG import through SVGReader.createThing2DFromSVG, which returns an optional graphic and
 * a list of statuses, together with the SVGUtils length helper and the SVGColor colour helper.
 * Sizes are compared in inches, and plain user units count 96 to the inch. The testing flag is set
 * once for the class on the shared Config.
 */
package com.melrivel.io.svg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.config.Config;
import com.melrivel.io.svg.statuses.HasGradientsStatus;
import com.melrivel.io.svg.statuses.SilkscreenTextSizeStatus;
import com.melrivel.things.thing2d.svg.SVGThing2D;

import java.io.IOException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SVGReaderTest {

    @BeforeAll
    static void testing() {
        Config.Instance().setTesting(true);
    }

    @Test
    void aGraphicIsReadAtNinetySixUserUnitsToTheInch() throws IOException {
        String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"192\" height=\"96\">"
                + "<rect x=\"0\" y=\"0\" width=\"192\" height=\"96\" fill=\"#ff0000\"/></svg>";

        SVGImportReturn read = SVGReader.createThing2DFromSVG(svg);

        assertTrue(read.getSVGThing2D().isPresent());
        SVGThing2D graphic = read.getSVGThing2D().get();
        // 192 by 96 user units at 96 per inch give 2 by 1 inches, and a plain filled rect raises
        // no statuses.
        assertEquals(2.0, graphic.getWidth().getVal(), 1e-6);
        assertEquals(1.0, graphic.getHeight().getVal(), 1e-6);
        assertTrue(read.getStatuses().isEmpty());
    }

    @Test
    void smallTextAndGradientsAreReportedOnImport() throws IOException {
        String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"100\" height=\"100\">"
                + "<defs><linearGradient id=\"g\"><stop offset=\"0\" stop-color=\"red\"/></linearGradient></defs>"
                + "<g style=\"font-size:8pt\"><text x=\"10\" y=\"50\">small</text></g></svg>";

        SVGImportReturn read = SVGReader.createThing2DFromSVG(svg);

        // One import reports both problems: the gradient in defs and the 8pt text.
        assertTrue(read.getStatuses().stream().anyMatch(HasGradientsStatus.class::isInstance));
        SilkscreenTextSizeStatus textSize = read.getStatuses().stream().filter(SilkscreenTextSizeStatus.class::isInstance)
                .map(SilkscreenTextSizeStatus.class::cast).findFirst().get();
        // The smallest text size is reported in points, 8 here, and it fails the minimum-size
        // check.
        assertEquals(8, textSize.getSmallestTextSize());
        assertFalse(textSize.passesMinTextSizeConstraint());
    }

    @Test
    void aGraphicSizedOnlyByAViewBoxAwayFromTheOriginKeepsItsSize() throws IOException {
        String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"10 20 192 96\">"
                + "<rect x=\"10\" y=\"20\" width=\"192\" height=\"96\" fill=\"#ff0000\"/></svg>";

        SVGThing2D graphic = SVGReader.createThing2DFromSVG(svg).getSVGThing2D().get();

        // Only the width and height of the viewBox set the size, 192 / 96 = 2 and 96 / 96 = 1; its
        // origin at (10, 20) must not change that size.
        assertEquals(2.0, graphic.getWidth().getVal(), 1e-6);
        assertEquals(1.0, graphic.getHeight().getVal(), 1e-6);
    }

    @Test
    void anEmptyStyleAttributeDoesNotStopAnImportWithSilkColours() throws IOException {
        String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"192\" height=\"96\">"
                + "<rect style=\"\" x=\"0\" y=\"0\" width=\"192\" height=\"96\" fill=\"#ff0000\"/></svg>";

        // With the second argument true, the import must accept style="" and still size the
        // graphic at 2 inches wide.
        SVGImportReturn read = SVGReader.createThing2DFromSVG(svg, true);

        assertTrue(read.getSVGThing2D().isPresent());
        assertEquals(2.0, read.getSVGThing2D().get().getWidth().getVal(), 1e-6);
    }

    @Test
    void textThatIsNoSvgGivesNoGraphic() throws IOException {
        // Text that is not SVG gives no graphic, but at least one status is returned.
        SVGImportReturn read = SVGReader.createThing2DFromSVG("no svg here");
        assertFalse(read.getSVGThing2D().isPresent());
        assertFalse(read.getStatuses().isEmpty());
    }

    @Test
    void lengthsAreReadInInchesWhateverTheirUnit() {
        // A bare number is in user units, so 96 / 96 = 1, and 25.4mm is one inch. Surrounding
        // spaces are trimmed, and 36pt at 72 per inch is 0.5. A value that is not a length, such
        // as auto, gives 0.
        assertEquals(1.0, SVGUtils.convertToInches("96"), 1e-9);
        assertEquals(1.0, SVGUtils.convertToInches("25.4mm"), 1e-9);
        assertEquals(0.5, SVGUtils.convertToInches(" 36pt "), 1e-9);
        assertEquals(2.0, SVGUtils.convertToInches("2in"), 1e-9);
        assertEquals(0.0, SVGUtils.convertToInches("auto"), 1e-9);
    }

    @Test
    void anRgbColourThatIsNoNamedColourKeepsItsValue() {
        // The spaces are removed and the rgb prefix is dropped, which leaves the bare triple in
        // brackets.
        assertEquals("(10,20,30)", SVGColor.getProtoRGBColorStr("rgb(10, 20, 30)"));
    }
}
