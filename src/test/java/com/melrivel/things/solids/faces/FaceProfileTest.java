package com.melrivel.things.solids.faces;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.attachments.Connectable;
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
        // Building the adjusted profile fills the segments read below.
        profile.getAdjustedProfile();
        // Segment 1 ends at (3, 4), the length 3 and the width 4.
        assertArrayEquals(new double[]{3.0, 4.0}, profile.getSegments(Connectable.CONNECTION_TYPE.AS_IS).get(1).getEnd(), 1e-9);

        // No other rebuild call follows, so the segments must track the width change themselves:
        // the end moves from (3, 4) to (3, 6).
        face.getValWidth().setValStr(6.0);

        List<PathSegmentAbsolute> segments = profile.getSegments(Connectable.CONNECTION_TYPE.AS_IS);
        assertArrayEquals(new double[]{3.0, 6.0}, segments.get(1).getEnd(), 1e-9);
    }
}
