/*
 * Tests how connectables place attachments and how seams behave on an L bracket. The first test
 * places an attachment into a bend's flats. The others check that a seam's missing existence
 * survives copying, and that a seam stays fixed while its face's outline is cut short and then
 * restored. firstSeamOfABracket supplies the seam for the last two tests.
 */
package com.melrivel.things.attachments;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.space.Value;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.RectFace;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.solids.faces.faceoperations.FaceOperation;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.utils.TemplateBuilder;

import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConnectableTest {

    @Test
    void anAttachmentPlacedThroughABendWithNoSeamAboveItLandsInThatBend() {
        PathBend bend = new PathBend();
        bend.setFlats(bend.createFlats());
        // The placement links bend with a second, bare bend. The attachment is expected to land in
        // the flats of the first bend.
        Connectable placement = new AbsoluteChoicePlacement(bend, new PathBend());
        Attachment2D attachment = new Attachment2D(0d, 0d, 0d, bend.getParser());

        // assertTimeoutPreemptively runs the placement on another thread and abandons it after ten
        // seconds. A placement that never ends therefore fails instead of hanging the run.
        assertTimeoutPreemptively(Duration.ofSeconds(10),
                () -> placement.placeAttachment2DsInParentPathFace(attachment, Connectable.CONNECTION_TYPE.FLAT));

        assertTrue(bend.getFlats().getAttachment2Ds().contains(attachment));
    }

    /**
     * Walks the things of an L bracket built by TemplateBuilder, keeps those that are Thing3D, and
     * returns the first Seam among their child connections. get() throws if the bracket has no
     * seam.
     */
    private static Seam firstSeamOfABracket(double width) {
        return ThingExplorer.streamProperThingsFrom(TemplateBuilder.buildLBracket(3, width, 6))
                .filter(Thing3D.class::isInstance)
                .flatMap(t -> ((Thing3D) t).getChildConnections().stream())
                .filter(Seam.class::isInstance).map(Seam.class::cast)
                .findFirst().get();
    }

    @Test
    void aSeamWithNoExistenceCopiesWithNoExistence() {
        // A seam whose existence is null must give a copy whose existence is also null.
        assertNull(firstSeamOfABracket(4).copy().getExist());
    }

    @Test
    void aSeamStaysInPlaceWhenItsSideIsCutShortAtItsStartAndThenGivenBack() {
        Seam seam = firstSeamOfABracket(2);
        ThickFace face = (ThickFace) seam.getParent();
        // Moves the seam to position 1.0 along its parent side before its flat translation is
        // recorded as the reference.
        seam.setParentSideLoc(1.0);
        double[] place = seam.getTranslation(Connectable.CONNECTION_TYPE.FLAT);
        // The full outline is copied before any cut, so it can be put back afterwards.
        CompositePath whole = face.getProfileComponent().getAdjustedProfile().copy();
        // the seam's side runs from (2, 6) to (0, 6); the narrower face's runs from (1.5, 6)
        RectFace narrower = new RectFace();
        narrower.setWidth(new Value(6.0, face.getParser()));
        narrower.setLength(new Value(1.5, face.getParser()));

        // First cuts the face down to the narrower outline, then gives it the whole outline back.
        // After each step the seam's flat translation must still match the reference.
        for (CompositePath profile : List.of(narrower.getProfileComponent().getAdjustedProfile(), whole)) {
            // Seam info is recorded again before each outline update.
            face.recordSeamInfo();
            FaceOperation.updateFaceProfileAfterCut(face, profile);
            assertArrayEquals(place, seam.getTranslation(Connectable.CONNECTION_TYPE.FLAT), 1e-9);
        }
    }
}
