/*
 * Exercises callouts tied to snap points on the panel face of a template panel. It covers centring
 * by performPostCalloutCheck, keeping the element through a snap point regeneration, passing over
 * a missing element, a save and reopen, interference between distant callouts, and the older
 * list-of-IDs format. The helpers find the face, add a cutout circle and build its snap points,
 * and attach a callout carrying one element ID to the face's flats.
 */
package com.melrivel.things.thing2d.callout;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.io.PDReader;
import com.melrivel.io.PDWriter;
import com.melrivel.things.Assembly;
import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.references.CalloutInFaceFixerStrategy;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.utils.TemplateBuilder;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SnapPointCalloutTest {

    /**
     * Each panel built here has a face named "Panel Face"; get(0) throws if none is found.
     */
    private static ThickFace face(Assembly panel) {
        return ThingExplorer.findFacesWithName(panel, "Panel Face").get(0);
    }

    /** A snap point on the edge of a hole at (1,1); the hole makes its snap points as a draw does. */
    private static SnapPoint2D edgeOfHole(ThickFace face) throws Exception {
        // A hole of radius 0.25 centred at (1,1), so its rim spans x from 0.75 to 1.25.
        Circle hole = TemplateBuilder.addCircle(face, PathType.CUTOUT, new double[] { 1.0, 1.0 }, 0.25, false);
        // updateSnapPtComponent builds the snap points that a draw would; the filter below needs
        // them to exist.
        hole.updateSnapPtComponent(null);
        // Only a point right of x = 1.2 passes, so the chosen point lies on the right-hand rim and
        // never at the centre x = 1.
        return hole.streamSnapPts().filter(p -> p.toRoot2DCoords()[0] > 1.2).findFirst().get();
    }

    /** As the face editor's callout tool makes it. */
    private static Callout callout(ThickFace face, String elementID) {
        Callout callout = new InteractiveCallout(face.getParser());
        // Attached at the origin with no rotation; setLocation below moves the callout to (3,
        // 2.5).
        new Attachment2D(face.getFlats(), callout, 0, 0, 0, face.getParser());
        // The ID is stored as given even if nothing carries it, which the "Dangling" test relies
        // on.
        callout.addCalloutElementID(elementID);
        callout.setLocation(new double[] { 3.0, 2.5 });
        callout.makeText("M4 THRU", "27");
        return callout;
    }

    @Test
    void calloutCountersinksCentresASnapPointCalloutOnItsSnapPoint() throws Exception {
        Config.Instance().setTesting(true);
        ThickFace face = face(TemplateBuilder.buildPanel(4.0, 3.0));
        SnapPoint2D edge = edgeOfHole(face);
        Callout callout = callout(face, edge.getID());

        // The check moves the callout onto its snap point, so its location must match the edge
        // point's root coordinates to within 1e-6.
        CalloutUtils.performPostCalloutCheck(face.getFlats());

        assertArrayEquals(edge.toRoot2DCoords(), callout.getDLocation(), 1e-6);
    }

    @Test
    void aRegenOfTheFaceKeepsAPlacedCalloutOnItsSnapPoint() throws Exception {
        Config.Instance().setTesting(true);
        ThickFace face = face(TemplateBuilder.buildPanel(4.0, 3.0));
        Callout callout = callout(face, edgeOfHole(face).getID());
        ICalloutThing placedOn = callout.getCalloutElementsByIDs().get(0).getElement().get();

        // the regen of the face's solid after Accept & Close
        face.getSnapPt3DComponent().get().forceUpdate();

        // These are identity checks: the regenerated snap points must include the very object the
        // callout resolved to, and the callout must still resolve to it.
        assertTrue(face.getFlats().streamSnapPts().anyMatch(snapPt -> snapPt == placedOn));
        assertSame(placedOn, callout.getCalloutElementsByIDs().get(0).getElement().get());
    }

    @Test
    void calloutCountersinksPassesOverACalloutWhoseElementIsGone() throws Exception {
        Config.Instance().setTesting(true);
        ThickFace face = face(TemplateBuilder.buildPanel(4.0, 3.0));
        // The callout names an ID that nothing on the face carries; the check must pass over it
        // without throwing.
        callout(face, "Dangling");

        assertDoesNotThrow(() -> CalloutUtils.performPostCalloutCheck(face.getFlats()));
    }

    @Test
    void aSnapPointCalloutKeepsItsElementAndTextSizeWhenTheDesignIsOpenedAgain(@TempDir Path dir) throws Exception {
        Config.Instance().setTesting(true);
        Assembly panel = TemplateBuilder.buildPanel(4.0, 3.0);
        String edgeID = edgeOfHole(face(panel)).getID();
        // Measured before saving, so the reopened width can be compared within 3% of it.
        double placedWidth = callout(face(panel), edgeID).getCalloutText().getDWidth();
        File pda = dir.resolve("callout.pda").toFile();
        // writeYAML reports success as a boolean; the file goes into JUnit's temporary directory.
        assertTrue(PDWriter.writeYAML(pda, panel, PDWriter.WRITE_REASON.OTHER));

        Assembly opened = (Assembly) new PDReader().loadFile(pda);
        // what File>Open runs, then the snap point ID fixing it runs for a mechanical admin
        BeforeRenderingFirstTimeVisitor.performOn(opened, false);
        new CalloutInFaceFixerStrategy(face(opened)).run();
        // Callout Countersinks on the reopened face, then the fixing of the next opening
        CalloutUtils.performPostCalloutCheck(face(opened).getFlats());
        new CalloutInFaceFixerStrategy(face(opened)).run();

        // Takes the first Callout among the reopened flats' 2D things; the saved panel held just
        // the one callout.
        Callout reopened = face(opened).getFlats().streamExistingIn2D()
                .filter(Callout.class::isInstance).map(Callout.class::cast).findFirst().get();
        assertTrue(reopened instanceof InteractiveCallout);
        // After the load and both fixer runs, the element ID list must be unchanged and the ID
        // must still resolve to an element.
        assertEquals(List.of(edgeID), reopened.getCalloutElementIDs());
        assertTrue(reopened.getCalloutElementByID(edgeID).isPresent());
        // the import turns the size from pixels into whole points; the remade text keeps that size
        assertEquals(placedWidth, reopened.getCalloutText().getDWidth(), placedWidth * 0.03);
    }

    @Test
    void twoCalloutsFarApartDoNotGetInEachOthersWay() throws Exception {
        Config.Instance().setTesting(true);
        // A 10 by 6 panel leaves room for holes seven units apart.
        ThickFace face = face(TemplateBuilder.buildPanel(10.0, 6.0));
        Circle left = TemplateBuilder.addCircle(face, PathType.CUTOUT, new double[] { 1.0, 1.0 }, 0.25, false);
        Circle right = TemplateBuilder.addCircle(face, PathType.CUTOUT, new double[] { 8.0, 1.0 }, 0.25, false);
        // Here the element IDs are the circles' own IDs, not snap point IDs.
        Callout leftCallout = callout(face, left.getID());
        // The two callouts move to (1,3) and (8,3), seven units apart on the same row.
        leftCallout.setLocation(new double[] { 1.0, 3.0 });
        Callout rightCallout = callout(face, right.getID());
        rightCallout.setLocation(new double[] { 8.0, 3.0 });

        assertFalse(leftCallout.hasInterferenceWith(rightCallout));
    }

    @Test
    void aCalloutFromADesignSavedBefore94KeepsItsElements() throws Exception {
        Config.Instance().setTesting(true);
        ThickFace face = face(TemplateBuilder.buildPanel(4.0, 3.0));
        String edgeID = edgeOfHole(face).getID();

        // before 9.4 a callout listed its elements as plain IDs
        Callout callout = Callout.importYAML(Map.of("version", 9.3, "CalloutElements", List.of(edgeID)), face.getParser(), false);

        // The plain ID string from the map must come back as the callout's only element ID.
        assertEquals(List.of(edgeID), callout.getCalloutElementIDs());
    }
}
