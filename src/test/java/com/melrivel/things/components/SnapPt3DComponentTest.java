/*
 * Builds a 4 by 3 RectFace with its own parser and view transform, syncs its flats, and checks its
 * snap points. The first test shows that syncing alone makes none, and that forcing the snap point
 * component to update adds them to the 2D flats and as 3D children. The second test shows that all
 * four corner points are visible once showProfileSnapPts is on.
 */
package com.melrivel.things.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.formula.Parser;
import com.melrivel.guice.Guicer;
import com.melrivel.space.Value;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.solids.SnapPt3D;
import com.melrivel.things.solids.faces.RectFace;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;

import java.util.List;
import java.util.stream.Collectors;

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
        // Syncing has made no snap points yet, so the counts below can only come from the
        // component update.
        assertEquals(0, face.getFlats().streamSnapPts().count());

        // If the face has no snap point component, nothing runs here and the checks below fail.
        face.getSnapPt3DComponent().ifPresent(IThingComponent::forceUpdate);

        assertTrue(face.getFlats().streamSnapPts().count() > 0);
        assertTrue(face.streamExistingByClass(SnapPt3D.class).count() > 0);
    }

    @Test
    void theProfileSnapPointsOfAFaceAreShownWhenTheProfileOptionIsOn() {
        Parser parser = new Parser();
        RectFace face = new RectFace();
        face.setParser(parser, true);
        face.setWidth(new Value(4.0, parser));
        face.setLength(new Value(3.0, parser));
        face.setFaceTrans(new ToViewCoordinateTransform(parser));
        face.syncFlats();
        face.getSnapPt3DComponent().ifPresent(IThingComponent::forceUpdate);
        // The draw options take their admin preferences from a provider built by Guicer.
        GLDrawOptions options = new GLDrawOptions(Guicer.make(AdminPreferenceProvider.class));
        options.getDrawOptions().showProfileSnapPts = true;

        // Corner points are picked by their ID suffix; a rectangle has four corners, hence the
        // count of 4.
        List<SnapPt3D> corners = face.streamExistingByClass(SnapPt3D.class)
                .filter(pt -> pt.getID().endsWith(" - Start - TOP"))
                .collect(Collectors.toList());
        assertEquals(4, corners.size());
        assertTrue(corners.stream().allMatch(pt -> pt.isVisible(options)));
    }
}
