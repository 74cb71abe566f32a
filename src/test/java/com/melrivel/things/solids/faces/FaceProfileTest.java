/*
 * Tests how face profiles follow changes. A rectangular face's segments track a new width. A
 * bend's K factor can change without reshaping a strip that has no metal, and changing a copy's K
 * factor leaves the bend it was copied from alone. bendOnATenByTwoStrip builds the bend for the
 * last two tests.
 */
package com.melrivel.things.solids.faces;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.List;

import org.junit.jupiter.api.Test;

class FaceProfileTest {

    @Test
    void theSegmentsOfAFaceFollowItsOutlineWhenItIsResized() {
        Parser parser = new Parser();
        RectFace face = new RectFace();
        face.setParser(parser, true);
        face.setWidth(new Value(4.0, parser));
        face.setLength(new Value(3.0, parser));
        face.setFaceTrans(new ToViewCoordinateTransform(parser));
        face.syncFlats();
        FaceProfile profile = face.getProfileComponent();
        profile.getAdjustedProfile();
        // With width 4 and length 3, the second segment ends at (3, 4): its x is the length and
        // its y is the width.
        assertArrayEquals(new double[]{3.0, 4.0}, profile.getSegments(Connectable.CONNECTION_TYPE.AS_IS).get(1).getEnd(), 1e-9);

        // Only the width value changes. The segments are read again below without another call to
        // getAdjustedProfile.
        face.getValWidth().setValStr(6.0);

        List<PathSegmentAbsolute> segments = profile.getSegments(Connectable.CONNECTION_TYPE.AS_IS);
        // After the width change, the same corner is at (3, 6).
        assertArrayEquals(new double[]{3.0, 6.0}, segments.get(1).getEnd(), 1e-9);
    }

    @Test
    void aBendWithNoMetalKeepsItsFlatPatternWhenItsKFactorChanges() {
        PathBend bend = bendOnATenByTwoStrip();

        // with no metal the bend allowance is unknown, so the strip is left as it is
        bend.setKFactor(0.5);

        // The strip's second base segment still rises to y = 2, the strip's width, after the K
        // factor change.
        assertEquals(2.0, bend.getProfileComponent().getBaseProfile().getBaseSegments().get(1).getEnd().getY().getVal(), 1e-9);
    }

    @Test
    void settingTheKFactorOfACopiedBendLeavesTheOriginalAlone() throws Exception {
        PathBend bend = bendOnATenByTwoStrip();

        bend.copy().setKFactor(0.5);

        // The original keeps the K factor of 0.4 it was built with.
        assertEquals(0.4, bend.getKFactor(), 1e-9);
    }

    /**
     * Builds a closed 10 by 2 strip from four relative line segments. It then builds a PathBend on
     * the strip with the values 90 and 0.06 and a K factor of 0.4, which is what getKFactor
     * reports.
     */
    private static PathBend bendOnATenByTwoStrip() {
        Parser parser = new Parser();
        CompositePath strip = new CompositePath();
        strip.addSegment(new LineSegment(10.0, 0.0, parser));
        strip.addSegment(new LineSegment(0.0, 2.0, parser));
        strip.addSegment(new LineSegment(-10.0, 0.0, parser));
        strip.addSegment(new LineSegment(0.0, -2.0, parser));
        return new PathBend(strip, new Value(90.0, parser), new Value(0.06, parser), new Value(0.4, parser));
    }
}
