/*
 * Exports a 6 by 4 panel face carrying two circular pockets, one on each side, to DXF with the
 * options used for faces with cutouts, pockets included. Two files are expected. The circle
 * entities read from each show the inside pocket, mirrored, in the first file and the outside
 * pocket, in place, in the second.
 */
package com.melrivel.things.visitors;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.io.dxf.DXFFaceExportOption;
import com.melrivel.things.Assembly;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.TemplateBuilder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FaceDxfExporterTest {

    /** "x y radius" of each circle in a DXF file */
    private static List<String> circlesIn(File dxf) throws Exception {
        // In a DXF circle entity, group codes 10, 20, 30 and 40 follow AcDbCircle and carry centre
        // x, y, z and the radius. z is matched but not kept.
        Matcher m = Pattern.compile("AcDbCircle\\s+10\\s+(\\S+)\\s+20\\s+(\\S+)\\s+30\\s+\\S+\\s+40\\s+(\\S+)")
                .matcher(Files.readString(dxf.toPath()));
        List<String> circles = new ArrayList<>();
        while (m.find()) {
            circles.add(m.group(1) + " " + m.group(2) + " " + m.group(3));
        }
        return circles;
    }

    @Test
    void aFaceWithPocketsOnBothSidesPutsTheOutsidePocketInTheMainFile(@TempDir Path dir) throws Exception {
        Config.Instance().setTesting(true);
        Assembly panel = TemplateBuilder.buildPanel(6.0, 4.0);
        ThickFace face = ThingExplorer.findFacesWithName(panel, "Panel Face").get(0);
        face.setPickable(true);
        TemplateBuilder.turnIntoAPocket(TemplateBuilder.addCircle(face, PathType.CUTOUT, new double[]{1.0, 1.0}, 0.375, true), 0.02);
        TemplateBuilder.turnIntoAPocket(TemplateBuilder.addCircle(face, PathType.CUTOUT, new double[]{4.0, 2.0}, 0.125, false), 0.02);
        // as the export of faces with cutouts sets them
        DXFFaceExportOption options = new DXFFaceExportOption();
        options.exportFacesWithCutoutsOnly();
        options.setIncludePockets(true);

        List<File> files = FaceDxfExporter.exportFaceInThing3D(panel, dir.resolve("design.pda").toFile(), "design", options, null);

        assertEquals(2, files.size(), files.toString());
        // the inside file is seen from the inside, so it is mirrored across the 6 inch width
        assertEquals(List.of("2.0 2.0 0.125"), circlesIn(files.get(0)), files.get(0).getName());
        // The outside pocket keeps its centre (1, 1) and radius 0.375.
        assertEquals(List.of("1.0 1.0 0.375"), circlesIn(files.get(1)), files.get(1).getName());
    }
}
