/*
 * Round-trips panel designs through the PDA writer and reader. Each test builds a 4 by 3 panel
 * with TemplateBuilder and adds one feature. It then writes the design with PDWriter or a
 * higher-level saver into a JUnit temporary directory, opens the file again with PDReader and
 * checks that the feature came back. The writers report success as a boolean, so each write is
 * asserted true before the file is read. Each test sets Config's testing flag itself because the
 * tests share the Config singleton.
 */
package com.melrivel.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.AssemblyWriter;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.io.PDWriter.WRITE_REASON;
import com.melrivel.occjava.model.OccShapeFactory;
import com.melrivel.space.Value;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.partnumber.AbstractPartnumber;
import com.melrivel.things.partoperations.Attachment2DPartOp;
import com.melrivel.things.solids.OccThing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.callout.Callout;
import com.melrivel.things.thing2d.fasteners.FastenerConnectionType;
import com.melrivel.things.thing2d.fasteners.FastenerThreadWithLength;
import com.melrivel.things.thing2d.fasteners.MaterialColor;
import com.melrivel.things.thing2d.fasteners.Spacer;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.TemplateBuilder;
import com.melrivel.viewer.actions.ExportSubAssembliesAction;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.welvalix.opencascade.jni.TopoDS_Compound;

class PDWriterTest {

    @Test
    void aSavedDesignOpensWithItsPartAndItsHole(@TempDir Path dir) throws Exception {
        Config.Instance().setTesting(true);
        Assembly panel = TemplateBuilder.buildPanel(4.0, 3.0);
        // A cutout of radius 0.25 centred at (1, 1) lies well inside the 4 by 3 face, so it counts
        // as one cutout and leaves the flat bounds unchanged.
        TemplateBuilder.addCircle(ThingExplorer.findFacesWithName(panel, "Panel Face").get(0), PathType.CUTOUT,
                new double[] { 1.0, 1.0 }, 0.25, false);
        File pda = dir.resolve("panel.pda").toFile();

        assertTrue(PDWriter.writeYAML(pda, panel, WRITE_REASON.OTHER));

        Assembly opened = (Assembly) new PDReader().loadFile(pda);
        Part part = ThingInterrogator.getSheetParts(opened).get(0);
        // The flat bounds of the reopened part must still be the 4 by 3 that the template was
        // built with.
        Bounds3D bounds = ThingInterrogator.getFlatBounds(part);
        assertEquals(4.0, bounds.getXWidth(), 1e-6);
        assertEquals(3.0, bounds.getYWidth(), 1e-6);
        assertEquals(1, ThingInterrogator.getNumberCutouts(part));
    }

    @Test
    void theAdjustedExportLeavesOutThePartOperationsThatASavedDesignKeeps(@TempDir Path dir) throws Exception {
        Config.Instance().setTesting(true);
        Assembly panel = TemplateBuilder.buildPanel(4.0, 3.0);
        Part part = ThingInterrogator.getSheetParts(panel).get(0);
        Circle hole = new Circle("0.25", part.getParser());
        hole.setType(PathType.CUTOUT);
        hole.setAttach2D(new Attachment2D(1.0, 1.0, 0, part.getParser()));
        // The hole is added as a flat part operation rather than drawn on the face, so whether it
        // is written depends on the part's export flag.
        part.addPartOperation(Connectable.CONNECTION_TYPE.FLAT, new Attachment2DPartOp(part, hole, Connectable.CONNECTION_TYPE.FLAT));
        File saved = dir.resolve("panel.pda").toFile();
        File adjusted = dir.resolve("panel AdjustedFace.pda").toFile();

        // The full save has to come before the flag is cleared, because the flag stays on the
        // in-memory part and the second write reads it.
        assertTrue(PDWriter.writeYAML(saved, panel, WRITE_REASON.OTHER));
        // Export Adjusted Assembly To PDA clears the flag on every part before writing
        part.setExportPartOperations(false);
        assertTrue(PDWriter.writeYAML(adjusted, panel, WRITE_REASON.OTHER));

        // The saved file keeps its single operation and the adjusted file has none, which gives
        // counts of 1 and 0.
        assertEquals(1, partOperationsIn(saved));
        assertEquals(0, partOperationsIn(adjusted));
    }

    @Test
    void aDesignSavedUnderANewNameIsWrittenAndOpens(@TempDir Path dir) throws Exception {
        Config.Instance().setTesting(true);
        Assembly panel = TemplateBuilder.buildPanel(4.0, 3.0);
        // The file name contains a space, so the writer has to handle it and the design must still
        // open with its one sheet part.
        File pda = dir.resolve("new name.pda").toFile();

        assertTrue(AssemblyWriter.writeAssemblyToFile(panel, pda));

        Assembly opened = (Assembly) new PDReader().loadFile(pda);
        assertEquals(1, ThingInterrogator.getSheetParts(opened).size());
    }

    @Test
    void aSavedSpacerKeepsItsTopThread(@TempDir Path dir) throws Exception {
        Config.Instance().setTesting(true);
        Assembly panel = TemplateBuilder.buildPanel(4.0, 3.0);
        ThickFace face = ThingExplorer.findFacesWithName(panel, "Panel Face").get(0);
        // The top and bottom threads differ in both name and length (M3 at 0.25 and M4 at 0.5), so
        // a swap of the two on load would fail the checks below.
        Spacer spacer = new Spacer(AbstractPartnumber.empty(),
                new FastenerThreadWithLength("M3", new Value(0.25, face.getParser())),
                new FastenerThreadWithLength("M4", new Value(0.5, face.getParser())),
                MaterialColor.NATURAL, FastenerConnectionType.FEMALE_FEMALE);
        spacer.setName("Spacer");
        // The Attachment2D constructor hangs the spacer on the face's flats, so its return value
        // is not kept.
        new Attachment2D(face.getFlats(), spacer, 1.0, 1.0, 0, face.getParser());
        File pda = dir.resolve("panel.pda").toFile();

        assertTrue(PDWriter.writeYAML(pda, panel, WRITE_REASON.OTHER));

        Assembly opened = (Assembly) new PDReader().loadFile(pda);
        Spacer reopened = ThingExplorer.streamSpacers(opened).findFirst().get();
        assertEquals("M3", reopened.getTopFastenerThreadWithLength().getFastenerThread().getThreadName());
        assertEquals(0.25, reopened.getTopFastenerThreadWithLength().getFastenerLength(), 1e-9);
    }

    @Test
    void savingAFaceKeepsItsMaskingLayerInTheDesign(@TempDir Path dir) throws Exception {
        Config.Instance().setTesting(true);
        Assembly panel = TemplateBuilder.buildPanel(4.0, 3.0);
        ThickFace face = ThingExplorer.findFacesWithName(panel, "Panel Face").get(0);
        face.getLayers().add("Masking");

        assertTrue(PDWriter.writeYAML(dir.resolve("panel.pda").toFile(), panel, WRITE_REASON.OTHER));

        // Only the in-memory face is checked here: writing must not strip its layers.
        assertTrue(face.getLayers().contains("Masking"));
    }

    /**
     * Opens the file again and counts the flat part operations on its first sheet part.
     */
    private static int partOperationsIn(File pda) throws Exception {
        Assembly opened = (Assembly) new PDReader().loadFile(pda);
        return ThingInterrogator.getSheetParts(opened).get(0).getPartOperations(Connectable.CONNECTION_TYPE.FLAT).size();
    }

    @Test
    void anExportedSubAssemblyOpensWithTheParametersItsPartsUse(@TempDir Path dir) throws Exception {
        Config.Instance().setTesting(true);
        Assembly sub = TemplateBuilder.buildPanel(4.0, 3.0);
        Assembly top = new Assembly("Top");
        // The top assembly is given the panel's parser, so parameters such as Thickness that the
        // panel's parts use are defined on it too.
        top.setParser(sub.getParser(), false);
        // The AbsolutePlace constructor places the panel inside the top assembly.
        new AbsolutePlace(top, sub);
        List<String> written = new ArrayList<>();

        // saveAssemblies records each written file by a name that becomes the file's path in the
        // same directory once .pda is appended.
        ExportSubAssembliesAction.saveAssemblies(List.of(sub), dir.resolve("top.pda").toFile(), written);

        Assembly opened = (Assembly) new PDReader().loadFile(dir.resolve(written.get(0) + ".pda").toFile());
        Part part = ThingInterrogator.getSheetParts(opened).get(0);
        // The exported sub-assembly must carry its own Thickness parameter and a positive metal
        // thickness, not only its geometry.
        assertNotNull(part.getParser().getParameterSet().getParamByName("Thickness"));
        assertTrue(part.getMetal().getThickness() > 0);
        assertEquals(4.0, ThingInterrogator.getFlatBounds(part).getXWidth(), 1e-6);
    }

    @Test
    void aCalloutOpensAgainWhereItWasPlaced(@TempDir Path dir) throws Exception {
        Config.Instance().setTesting(true);
        Assembly panel = TemplateBuilder.buildPanel(4.0, 3.0);
        ThickFace face = ThingExplorer.findFacesWithName(panel, "Panel Face").get(0);
        Circle hole = TemplateBuilder.addCircle(face, PathType.CUTOUT, new double[] { 1.0, 1.0 }, 0.25, false);
        Callout callout = new Callout(face.getParser());
        // The callout is attached at the face origin, and its own location, set below, is the
        // value that gets saved and checked.
        new Attachment2D(face.getFlats(), callout, 0, 0, 0, face.getParser());
        // Linking the hole's ID gives the callout a real element to point at when it is written.
        callout.addCalloutElementID(hole.getID());
        callout.setLocation(new double[] { 3.2, 2.5 });
        File pda = dir.resolve("callout.pda").toFile();

        assertTrue(PDWriter.writeYAML(pda, panel, WRITE_REASON.OTHER));

        Assembly opened = (Assembly) new PDReader().loadFile(pda);
        Callout reopened = ThingExplorer.findFacesWithName(opened, "Panel Face").get(0).getFlats()
                .streamExistingIn2D().filter(Callout.class::isInstance).map(Callout.class::cast).findFirst().get();
        // The location must come back exactly as it was set, (3.2, 2.5).
        assertArrayEquals(new double[] { 3.2, 2.5 }, reopened.getDLocation(), 1e-6);
    }

    @Test
    void aSolidWhoseShapeCannotBeWrittenIsNotSavedWithoutIt(@TempDir Path dir) {
        Config.Instance().setTesting(true);
        // the stand-in kernel writes no BRep, so writing the solid's shape fails
        File occ = dir.resolve("occ.pda").toFile();

        // A false return must come with no file on disk, so a failed write leaves nothing partly
        // written behind.
        assertFalse(PDWriter.writeYAML(occ, new OccThing(OccShapeFactory.newShape(new TopoDS_Compound())), WRITE_REASON.OTHER));
        assertFalse(occ.exists());
    }
}
