package com.melrivel.things.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.solids.SnapPt3D;
import com.melrivel.things.solids.faces.RectFace;

import org.junit.jupiter.api.Test;

class SnapPt3DComponentTest {

    @Test
    void aFaceGetsItsSnapPointsInTwoAndThreeDimensionsWhenItsSnapPointComponentUpdates() {
        Parser parser = new Parser();
        RectFace face = new RectFace();
        face.setParser(parser, true);
        face.setWidth(new Value(4.0, parser));
        face.setLength(new Value(3.0, parser));
        face.setFaceTrans(new ToViewCoordinateTransform(parser));
        face.syncFlats();
        assertEquals(0, face.getFlats().streamSnapPts().count());

        face.getSnapPt3DComponent().ifPresent(IThingComponent::forceUpdate);

        assertTrue(face.getFlats().streamSnapPts().count() > 0);
        assertTrue(face.streamExistingByClass(SnapPt3D.class).count() > 0);
    }
}
