/*
 * Checks DXF export by writing parts and library cutouts with DXFWriter and reading the files back
 * with DXFReader. It also checks the group 5 handles that layer tables and ellipse templates emit.
 * Display units are set to inches once for the class on the shared Config, and each test writes
 * into its own temporary directory. handlesIn scans generated DXF text so that tests can count the
 * handle values.
 */
package com.melrivel.io.dxf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Assembly;
import com.melrivel.things.Units;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.Line;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.TemplateBuilder;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DXFWriterTest {

    @TempDir
    Path dir;

    @BeforeAll
    static void testing() {
        Config.Instance().setTesting(true);
        Config.Instance().setDisplayUnits(Units.UNITS.INCHES);
    }

    @Test
    void aPanelsLaserFileHoldsItsOutlineAndItsHoles() throws Exception {
        Assembly panel = TemplateBuilder.buildPanel(4.0, 3.0);
        TemplateBuilder.addCircle(ThingExplorer.findFacesWithName(panel, "Panel Face").get(0), PathType.CUTOUT,
                new double[] { 1.0, 1.0 }, 0.25, false);
        File file = dir.resolve("laser.dxf").toFile();

        // An empty return value is what counts as a clean write here.
        assertTrue(DXFWriter.writeLaserFlatDXF(ThingInterrogator.getSheetParts(panel).get(0), file).isEmpty());

        // MM is passed to the reader, yet the sizes are expected back in the inches the panel was
        // built with.
        List<Thing2D> read = DXFReader.parseDXFFile(file, Units.UNITS.MM).getThing2Ds();
        // The flat panel gives exactly two items back: its outline and the hole of radius 0.25.
        assertEquals(2, read.size());
        Circle hole = (Circle) read.stream().filter(Circle.class::isInstance).findFirst().get();
        assertEquals(0.25, hole.getRadiusD(true), 1e-6);
        Rectangle2D outline = read.stream().filter(t -> !(t instanceof Circle)).findFirst().get().getRectBounds();
        assertEquals(4.0, outline.getWidth(), 1e-6);
        assertEquals(3.0, outline.getHeight(), 1e-6);
    }

    @Test
    void aLibraryCutoutIsWrittenWithItsUnitsAndReadsBackAtItsPlaceAndSize() throws IOException {
        Thing2D cutout = new Thing2D("cutout");
        Circle hole = new Circle(0.25, cutout.getParser());
        hole.setType(PathType.CUTOUT);
        // Places the hole's centre at (1.5, -2.0), so the sign of a negative coordinate has to
        // survive the write.
        Attachment2D.makeAttachment(cutout, hole, new double[] { 1.5, -2.0 }, 0);
        File file = dir.resolve("written.dxf").toFile();

        assertTrue(DXFWriter.WriteDXF(cutout, file));

        List<Thing2D> read = DXFReader.parseDXFFile(file, Units.UNITS.MM).getThing2Ds();
        assertEquals(1, read.size());
        Circle circle = (Circle) read.get(0);
        assertEquals(0.25, circle.getRadiusD(true), 1e-6);
        assertEquals(1.5, circle.getAttach2D().getLocation().getX().getVal(), 1e-6);
        assertEquals(-2.0, circle.getAttach2D().getLocation().getY().getVal(), 1e-6);
    }

    @Test
    void aLineWrittenUnderACommaDecimalLocaleReadsBack() throws IOException {
        Thing2D cutout = new Thing2D("cutout");
        Line line = new Line(2.5, 0.0, cutout.getParser());
        line.setType(PathType.CUTOUT);
        Attachment2D.makeAttachment(cutout, line, new double[] { 0.0, 0.0 }, 0);
        File file = dir.resolve("line.dxf").toFile();

        Locale before = Locale.getDefault();
        // The German locale formats decimals with a comma, as in 2,5, and the file written under
        // it must still read back as 2.5.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertTrue(DXFWriter.WriteDXF(cutout, file));
        } finally {
            // The default locale is shared by the whole JVM, so it is restored even if the write
            // fails, before the read and before other tests run.
            Locale.setDefault(before);
        }

        List<Thing2D> read = DXFReader.parseDXFFile(file, Units.UNITS.MM).getThing2Ds();
        assertEquals(2.5, read.get(0).getRectBounds().getWidth(), 1e-6);
    }

    @Test
    void eachLayerOfATableIsWrittenWithAHandleOfItsOwn() {
        DXFLayerTable table = new DXFLayerTable();
        for (String name : new String[] { "Outline", "InnerOutlines", "BendingLines" }) {
            DXFLayer layer = new DXFLayer();
            layer.setName(name);
            table.addLayer(name, layer);
        }
        StringBuilder sb = new StringBuilder();
        table.buildDXFTableString(sb);

        // skip(1) leaves out the first handle in the text; the three that remain must all differ,
        // one for each layer.
        assertEquals(3, handlesIn(sb).stream().skip(1).distinct().count());
    }

    @Test
    void anEllipseIsWrittenWithOneHandle() {
        DXFOptions options = new DXFOptions();
        StringBuilder sb = DXFTemplateFactory.buildDXFTemplateForEllipticArc(options, new DXFLayer(), "Continuous");
        // Replacing the placeholder with an ID must leave exactly one group 5 line in the
        // template.
        options.substitutePlaceholderWithID(sb);

        assertEquals(1, handlesIn(sb).size());
    }

    private static List<String> handlesIn(StringBuilder sb) {
        // The regex \R splits on any line break, so output with LF or with CRLF is scanned the
        // same way.
        List<String> lines = Arrays.asList(sb.toString().split("\\R"));
        List<String> handles = new ArrayList<>();
        for (int i = 0; i + 1 < lines.size(); i++) {
            // Group codes are right-aligned in three characters, so handle code 5 appears as two
            // spaces and a 5; its value is on the following line, and the i + 1 bound keeps that
            // line in range.
            if (lines.get(i).equals("  5")) {
                handles.add(lines.get(i + 1));
            }
        }
        return handles;
    }
}
