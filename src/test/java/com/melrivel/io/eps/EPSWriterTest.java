/*
 * Builds a 4 by 3 panel template, adds a circular cutout to the face named "Panel Face", writes
 * that face with EPSWriter, and checks the output for the EPS header and a curve command.
 */
package com.melrivel.io.eps;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.Assembly;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.TemplateBuilder;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EPSWriterTest {

    @Test
    void aFaceIsWrittenAsEncapsulatedPostScriptWithItsDrawing(@TempDir Path dir) throws Exception {
        Config.Instance().setTesting(true);
        Assembly panel = TemplateBuilder.buildPanel(4.0, 3.0);
        EPSWriterOptions options = new EPSWriterOptions();
        // EPSWriterOptions carries both the face to draw and the target path, and write reads both
        // from this object.
        options.thing = ThingExplorer.findFacesWithName(panel, "Panel Face").get(0);
        TemplateBuilder.addCircle(options.thing, PathType.CUTOUT, new double[] { 1.0, 1.0 }, 0.25, false);
        options.saveFilePath = dir.resolve("face.eps").toString();

        new EPSWriter().write(options);

        // Read back from the same path the writer was given, so a write to any other place would
        // fail here.
        String eps = new String(Files.readAllBytes(Path.of(options.saveFilePath)));
        assertTrue(eps.startsWith("%!PS-Adobe-3.0 EPSF-3.0"));
        assertTrue(eps.contains(" C\n"), "the hole is drawn as curves");
    }
}
