/*
 * Renames both faces of a U bracket to Side, puts a graphic rectangle on the same side of each and
 * exports to SVG. The returned map must point to two distinct files, each written to disk, so that
 * the shared name does not make one face's file replace the other.
 */
package com.melrivel.things.visitors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.Assembly;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.TemplateBuilder;

import java.io.File;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SVGExporterTest {

    @Test
    void twoFacesOfOneNameWithGraphicsOnTheSameSideGetAFileEach(@TempDir Path dir) throws Exception {
        Config.Instance().setTesting(true);
        Assembly bracket = TemplateBuilder.buildUBracket(2.0, 3.0, 4.0);
        for (String name : new String[]{"sub1 face", "sub2 face"}) {
            ThickFace face = ThingExplorer.findFacesWithName(bracket, name).get(0);
            face.setName("Side");
            face.setPickable(true);
            TemplateBuilder.addRectangle(face, PathType.GRAPHIC, new double[]{0.5, 0.5}, 0.5, 0.5, true);
        }

        Map<String, File> files = SVGExporter.exportFaceFlatsToSVG(dir.resolve("design.pda").toFile(), bracket);

        // A HashSet drops repeated File values, so two map entries pointing to one file would
        // count as one.
        assertEquals(2, new HashSet<>(files.values()).size(), files.toString());
        files.values().forEach(f -> assertTrue(f.isFile(), f + " was not written"));
    }
}
