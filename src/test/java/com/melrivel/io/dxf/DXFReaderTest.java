/*
 * Exercises DXF import. DXFReader parses hand-written ASCII DXF into Thing2D paths, which covers
 * layer mapping, unit scaling, block insertion, bends found from centre lines, and import errors
 * for unsupported entities. DXFFlatPatternReader turns an outline into a sheet part, and DXFText
 * works out its position and attachment point from its alignment codes. Each test writes
 * alternating group-code and value strings through dxf, one DXF line per string. The testing flag
 * is set once for the class on the shared Config.
 */
package com.melrivel.io.dxf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.io.dxf.objects.AbstractDXFText;
import com.melrivel.io.dxf.objects.DXFNumericalValue;
import com.melrivel.io.dxf.objects.DXFObject;
import com.melrivel.io.dxf.objects.DXFText;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Units;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DXFReaderTest {

    /**
     * JUnit fills this field with a fresh directory for each test, so the fixed file name used by
     * dxf never clashes between tests.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void testing() {
        Config.Instance().setTesting(true);
    }

    /**
     * Writes each string as its own line to part.dxf and returns that file; a second call in the
     * same test overwrites the first file.
     */
    private File dxf(String... lines) throws IOException {
        Path file = dir.resolve("part.dxf");
        Files.write(file, List.of(lines));
        return file.toFile();
    }

    @Test
    void aMillimetreCircleIsReadInInchesOnItsLayer() throws IOException {
        // the HATCH is not read; its own coordinates must not move the circle before it
        File file = dxf("  0", "SECTION", "  2", "HEADER", "  9", "$INSUNITS", " 70", "     4", "  0", "ENDSEC",
                "  0", "SECTION", "  2", "ENTITIES",
                "  0", "CIRCLE", "  8", "Holes", " 10", "25.4", " 20", "50.8", " 40", "12.7",
                "  0", "HATCH", "  8", "Holes", " 10", "999.0", " 20", "999.0",
                "  0", "ENDSEC", "  0", "EOF");

        // In the DXF standard, header $INSUNITS with value 4 means millimetres, so each length is
        // divided by 25.4: the centre (25.4, 50.8) becomes (1, 2) and the radius 12.7 becomes 0.5
        // inches.
        DXFImportReturnObject read = DXFReader.parseDXFFile(file, Units.UNITS.INCHES);

        List<Circle> circles = read.getThing2Ds().stream().filter(Circle.class::isInstance).map(Circle.class::cast)
                .collect(Collectors.toList());
        assertEquals(1, circles.size());
        Circle circle = circles.get(0);
        assertEquals(0.5, circle.getRadiusD(true), 1e-6);
        assertEquals(1.0, circle.getAttach2D().getLocation().getX().getVal(), 1e-6);
        assertEquals(2.0, circle.getAttach2D().getLocation().getY().getVal(), 1e-6);
        // The group 8 layer name is kept, so the circle is listed under Holes.
        assertEquals(1, read.getThing2DsToLayer().get("Holes").size());
        // The unsupported HATCH is reported as exactly one import error that names the entity, and
        // the rest of the file is still read.
        assertEquals(1, read.getImportErrors().size());
        assertTrue(read.getImportErrors().get(0).getError().contains("HATCH"));
    }

    @Test
    void centerLinesBecomeBendsFromTheNearestAnnotationOrACollinearBend() throws IOException {
        // Three lines use the CENTER linetype (group 6): two lie on y = 0, from x 0 to 10 and from
        // x 20 to 30, and one lies on y = 5. The TEXT annotation sits just above the first line at
        // (5, 0.1).
        File file = dxf("  0", "SECTION", "  2", "ENTITIES",
                "  0", "LINE", "  6", "CENTER", " 10", "0.0", " 20", "0.0", " 11", "10.0", " 21", "0.0",
                "  0", "LINE", "  6", "CENTER", " 10", "20.0", " 20", "0.0", " 11", "30.0", " 21", "0.0",
                "  0", "LINE", "  6", "CENTER", " 10", "0.0", " 20", "5.0", " 11", "10.0", " 21", "5.0",
                "  0", "TEXT", " 10", "5.0", " 20", "0.1", " 40", "0.2", "  1", "UP 90 R 0.03",
                "  0", "ENDSEC", "  0", "EOF");

        // Before processing, all three centre lines count as candidate bends.
        assertEquals(3, DXFReader.getNumPreProcessedBendsIn(file, Units.UNITS.INCHES));
        List<BendLine> bends = DXFReader.parseDXFFile(file, Units.UNITS.INCHES).getThing2Ds().stream()
                .filter(BendLine.class::isInstance).map(BendLine.class::cast).collect(Collectors.toList());
        // Only the two lines on y = 0 become bends, both at 90 degrees: the first is next to the
        // annotation and the second lies on the same line as the first; the line at y = 5 does not
        // become a bend.
        assertEquals(2, bends.size());
        for (BendLine bend : bends) {
            assertEquals(90.0, bend.getBendAngle().getVal(), 1e-9);
            assertEquals(0.0, bend.getAttach2D().getLocation().getY().getVal(), 1e-9);
        }
    }

    @Test
    void aFileThatIsNoAsciiDxfGivesNothing() throws IOException {
        // Content with no DXF sections gives an empty result rather than an exception.
        DXFImportReturnObject read = DXFReader.parseDXFFile(dxf("not", "a dxf"), Units.UNITS.INCHES);
        assertTrue(read.getThing2Ds().isEmpty());
    }

    @Test
    void aFlatPatternOutlineOpensAsASheetPartOfItsSize() throws Exception {
        // Four lines close a 4 by 3 rectangle, and a circle of radius 0.25 lies inside it.
        File file = dxf("  0", "SECTION", "  2", "ENTITIES",
                "  0", "LINE", " 10", "0.0", " 20", "0.0", " 11", "4.0", " 21", "0.0",
                "  0", "LINE", " 10", "4.0", " 20", "0.0", " 11", "4.0", " 21", "3.0",
                "  0", "LINE", " 10", "4.0", " 20", "3.0", " 11", "0.0", " 21", "3.0",
                "  0", "LINE", " 10", "0.0", " 20", "3.0", " 11", "0.0", " 21", "0.0",
                "  0", "CIRCLE", " 10", "1.0", " 20", "1.0", " 40", "0.25",
                "  0", "ENDSEC", "  0", "EOF");

        Assembly opened = (Assembly) new DXFFlatPatternReader(null).loadFile(file);

        List<Part> parts = ThingInterrogator.getSheetParts(opened);
        assertEquals(1, parts.size());
        Bounds3D bounds = ThingInterrogator.getFlatBounds(parts.get(0));
        assertEquals(4.0, bounds.getXWidth(), 1e-6);
        assertEquals(3.0, bounds.getYWidth(), 1e-6);
    }

    @Test
    void aFlatPatternWhoseFacesHangOffTwoBendsOfItsBaseFoldsWhole() throws Exception {
        // The base's two outer arms cross the bend line into two arches, and each arch comes back
        // down across it into a short leg, so the four collinear bends fold as one group.
        double[][] outline = { {0, 0}, {20, 0}, {20, 12}, {12, 12}, {12, 4}, {14, 4}, {14, 10}, {18, 10},
                {18, 2}, {2, 2}, {2, 10}, {6, 10}, {6, 4}, {8, 4}, {8, 12}, {0, 12} };
        List<String> lines = new ArrayList<>(List.of("  0", "SECTION", "  2", "ENTITIES"));
        for (int i = 0; i < outline.length; i++) {
            double[] from = outline[i], to = outline[(i + 1) % outline.length];
            // Each point is joined to the next one, and the modulo joins the last point (0, 12)
            // back to (0, 0), which closes the outline.
            lines.addAll(List.of("  0", "LINE", " 10", "" + from[0], " 20", "" + from[1], " 11", "" + to[0], " 21", "" + to[1]));
        }
        // One two-unit centre line at y = 6 spans each narrow strip of the outline: x 0 to 2, 6 to
        // 8, 12 to 14 and 18 to 20.
        for (double x : new double[] { 0, 6, 12, 18 }) {
            lines.addAll(List.of("  0", "LINE", "  6", "CENTER", " 10", "" + x, " 20", "6.0", " 11", "" + (x + 2), " 21", "6.0"));
        }
        // Only one annotation, next to the first centre line, gives an angle; the other three
        // lines lie on the same horizontal line as that one.
        lines.addAll(List.of("  0", "TEXT", " 10", "1.0", " 20", "6.1", " 40", "0.2", "  1", "UP 90 R 0.03",
                "  0", "ENDSEC", "  0", "EOF"));

        Assembly opened = (Assembly) new DXFFlatPatternReader(null).loadFile(dxf(lines.toArray(new String[0])));

        // All four centre lines must end up as bends on the single sheet part.
        assertEquals(4, ThingInterrogator.getNumberOfBends(ThingInterrogator.getSheetParts(opened).get(0), false));
    }

    @Test
    void aBlockIsInsertedWithItsBasePointAtTheInsertionPoint() throws IOException {
        // The BLOCK's groups 10 and 20 give its base point (1, 1), and its four lines draw a unit
        // square from that corner; the INSERT places the block by name at (5, 0).
        File file = dxf("  0", "SECTION", "  2", "BLOCKS",
                "  0", "BLOCK", "  8", "0", "  2", "SQUARE", " 70", "0", " 10", "1.0", " 20", "1.0", " 30", "0.0", "  3", "SQUARE",
                "  0", "LINE", "  8", "0", " 10", "1.0", " 20", "1.0", " 11", "2.0", " 21", "1.0",
                "  0", "LINE", "  8", "0", " 10", "2.0", " 20", "1.0", " 11", "2.0", " 21", "2.0",
                "  0", "LINE", "  8", "0", " 10", "2.0", " 20", "2.0", " 11", "1.0", " 21", "2.0",
                "  0", "LINE", "  8", "0", " 10", "1.0", " 20", "2.0", " 11", "1.0", " 21", "1.0",
                "  0", "ENDBLK",
                "  0", "ENDSEC",
                "  0", "SECTION", "  2", "ENTITIES",
                "  0", "INSERT", "  8", "0", "  2", "SQUARE", " 10", "5.0", " 20", "0.0", " 30", "0.0",
                "  0", "ENDSEC", "  0", "EOF");

        List<Thing2D> read = DXFReader.parseDXFFile(file, Units.UNITS.INCHES).getThing2Ds();
        // The inserted block comes back as a single Thing2D.
        assertEquals(1, read.size());
        // the square's corner (1,1), the block's base point, lands on the insertion point (5,0)
        Rectangle2D square = read.get(0).getRectBounds();
        // The attachment location plus the minimum of the bounds gives the drawn corner: 5 in x
        // and 0 in y.
        assertEquals(5.0, read.get(0).getAttach2D().getLocation().getX().getVal() + square.getMinX(), 1e-6);
        assertEquals(0.0, read.get(0).getAttach2D().getLocation().getY().getVal() + square.getMinY(), 1e-6);
    }

    @Test
    void aPolylineWithTheClosedAndLinetypeBitsIsReadClosed() throws IOException {
        // Group 70 holds 129, which is 1 + 128: the closed bit together with the
        // linetype-generation bit. The polyline must still be read as closed.
        File file = dxf("  0", "SECTION", "  2", "ENTITIES",
                "  0", "LWPOLYLINE", " 90", "4", " 70", "129",
                " 10", "0.0", " 20", "0.0", " 10", "4.0", " 20", "0.0", " 10", "4.0", " 20", "3.0", " 10", "0.0", " 20", "3.0",
                "  0", "ENDSEC", "  0", "EOF");

        List<Thing2D> read = DXFReader.parseDXFFile(file, Units.UNITS.INCHES).getThing2Ds();
        assertEquals(1, read.size());
        // Read as closed, the four vertices give four segments, and the last one runs from (0, 3)
        // back to (0, 0).
        assertEquals(4, ((CompositePath) read.get(0)).getSegments().size());
    }

    @Test
    void aMillimetrePolylineBulgeKeepsItsHalfCircleInInches() throws IOException {
        File file = dxf("  0", "SECTION", "  2", "HEADER", "  9", "$INSUNITS", " 70", "     4", "  0", "ENDSEC",
                "  0", "SECTION", "  2", "ENTITIES",
                "  0", "LWPOLYLINE", " 90", "2", " 70", "0", " 10", "0.0", " 20", "0.0", " 42", "1.0", " 10", "25.4", " 20", "0.0",
                "  0", "ENDSEC", "  0", "EOF");

        List<Thing2D> read = DXFReader.parseDXFFile(file, Units.UNITS.INCHES).getThing2Ds();
        assertEquals(1, read.size());
        ArcSegment arc = (ArcSegment) ((CompositePath) read.get(0)).getSegments().get(0);
        // A chord of 25.4 mm is one inch, and a half circle's radius is half its chord, so the
        // radius is 0.5 inch.
        assertEquals(0.5, arc.getRadiusD(true), 1e-6);
    }

    @Test
    void aTextCentredByItsAlignmentCodesIsPlacedByItsMiddle() {
        Stack<DXFObject> codes = new Stack<>();
        // The codes give an insertion point of (5, 1), a height of 0.2, horizontal code 72 = 1
        // (centre) and vertical code 73 = 2 (middle).
        for (String[] code : new String[][] { { "10", "5.0" }, { "20", "1.0" }, { "40", "0.2" }, { "72", "1" }, { "73", "2" } }) {
            DXFNumericalValue value = new DXFNumericalValue(code[0]);
            value.setGroupVal(code[1]);
            codes.push(value);
        }
        DXFText text = new DXFText();
        text.consume(codes);

        // Centred by its middle, the text is placed half a height below the given point: 1.0 − 0.2
        // / 2 = 0.9.
        assertEquals(0.9, text.getInsertionPoint2D()[1], 1e-9);
    }

    @Test
    void aTextSetToTopAfterItsHorizontalAlignmentIsAttachedAtItsTop() {
        DXFText text = new DXFText();
        text.setHorizontalAlignmentType(DXFText.HORIZONTAL_ALIGNMENT_TYPE.CENTER);
        // The vertical setter runs second and must combine with the centre already set, giving
        // TOP_CENTER rather than losing the horizontal part.
        text.setVerticalAlignmentType(DXFText.VERTICAL_ALIGNMENT_TYPE.TOP);

        assertEquals(AbstractDXFText.ATTACHMENT_POINT_TYPE.TOP_CENTER, text.getAttachmentPointType());
    }

    @Test
    void aTextBuiltCentredInTheMiddleIsAttachedAtItsMiddleCentre() {
        // The two alignment arguments of the constructor set the attachment point on their own,
        // with no setter called afterwards.
        DXFText text = new DXFText("A", "STANDARD", 1.0, 0.2, 0.0, 5.0, 1.0, 0.0, 5.0, 1.0, 0.0, 1.0, 1.0,
                DXFText.HORIZONTAL_ALIGNMENT_TYPE.CENTER, DXFText.VERTICAL_ALIGNMENT_TYPE.MIDDLE, "CONTINUOUS");

        assertEquals(AbstractDXFText.ATTACHMENT_POINT_TYPE.MIDDLE_CENTER, text.getAttachmentPointType());
    }
}
