/*
 * Exports an OccThing under the key CadSolid. The shape is written to a temporary BREP file, and
 * that file is read back as text into the brep entry. Generic, DID, connection, attach point and
 * component entries follow.
 */
package com.melrivel.io.yaml.exporters.thing3d;

import com.melrivel.cad.model.CadExchange;
import com.melrivel.files.FileHelpers;
import com.melrivel.things.solids.OccThing;
import com.melrivel.utils.Constants;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class OccThingExporter extends SolidExporter {

    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof OccThing;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        Map<String, Object> map = new LinkedHashMap<>();
        OccThing occThing = (OccThing)exportable;

        // The BREP is written first. If writing fails, the export stops with an
        // UncheckedIOException, so no document is saved without the shape.
        exportBrepShape(occThing, map);
        exportHelper(occThing, map);
        exportDIDPD(occThing, map);
        exportConnectionsPD(occThing, map);
        exportAttachPtsPD(occThing, map);
        exportComponentsPD(occThing, map);

        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("CadSolid", map);

        return topLevel;
    }

    private static void exportBrepShape(OccThing occThing, Map<String, Object> map) {
        // A random UUID gives each export its own file name inside the temporary directory.
        String filepath = Constants.tempDir + "/" + UUID.randomUUID().toString();

        // writeBrep signals failure by returning false. That result is wrapped in an unchecked
        // exception because export cannot declare a checked IOException.
        if (!CadExchange.writeBrep(occThing.getShape(), filepath)) {
            throw new UncheckedIOException(new IOException("Failed to write brep data!"));
        }

        map.put("brep", FileHelpers.readFileAsString(new File(filepath)));
    }
}
