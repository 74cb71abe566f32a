package com.melrivel.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.io.PDWriter.WRITE_REASON;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.TemplateBuilder;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PDWriterTest {

    @Test
    void aSavedDesignOpensWithItsPartAndItsHole(@TempDir Path dir) throws Exception {
        Config.Instance().setTesting(true);
        Assembly panel = TemplateBuilder.buildPanel(4.0, 3.0);
        TemplateBuilder.addCircle(ThingExplorer.findFacesWithName(panel, "Panel Face").get(0), PathType.CUTOUT,
                new double[] { 1.0, 1.0 }, 0.25, false);
        File pda = dir.resolve("panel.pda").toFile();

        assertTrue(PDWriter.writeYAML(pda, panel, WRITE_REASON.OTHER));

        Assembly opened = (Assembly) new PDReader().loadFile(pda);
        Part part = ThingInterrogator.getSheetParts(opened).get(0);
        Bounds3D bounds = ThingInterrogator.getFlatBounds(part);
        assertEquals(4.0, bounds.getXWidth(), 1e-6);
        assertEquals(3.0, bounds.getYWidth(), 1e-6);
        assertEquals(1, ThingInterrogator.getNumberCutouts(part));
    }
}
