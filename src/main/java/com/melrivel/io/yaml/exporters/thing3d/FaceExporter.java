/*
 * Static helpers for face exporters that add a face's flats and its view transform to a parent
 * map. Each helper skips its entry when the source is absent.
 */
package com.melrivel.io.yaml.exporters.thing3d;

import com.melrivel.io.yaml.exporters.thing2d.Thing2DExporter;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Face;
import com.melrivel.things.thing2d.FaceFlats;

import java.util.Map;

/**
 * Base class for exporting Face objects, which are generically parts that include a flats representation.
 */
public abstract class FaceExporter extends SolidExporter {
    protected static void exportFlats(Face f, Map<String, Object> parentMap) {
        FaceFlats flats = f.getFlats();
        if (flats != null && !flats.isEmpty()) {
            // Before export, the flats are renamed after their face, so a face named Lid gives
            // "Lid Flats". This renames the flats object itself.
            flats.setName(f.getName() + " Flats");
            Thing2DExporter.exportFlatsPD(flats, parentMap);
        }
    }

    protected static void exportFaceTrans(Face f, Map<String, Object> parentMap) {
        ToViewCoordinateTransform viewTrans = f.getFaceTrans();
        if (viewTrans != null) {
            viewTrans.exportPD(parentMap);
        }
    }
}
