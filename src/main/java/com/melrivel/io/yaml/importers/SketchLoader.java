/*
 * Completes loading a sketch after its two-dimensional attributes. The sketch face shape is read
 * from the sketchFace entry, and an optional topological count and face name are copied when their
 * keys are present. A null sketch is only logged.
 */
package com.melrivel.io.yaml.importers;

import com.melrivel.cad.model.CadFace;
import com.melrivel.logger.Logger;
import com.melrivel.things.loaders.ThingLoaderInfo;
import com.melrivel.things.solids.machining.Sketch;

import java.util.Map;

public class SketchLoader extends Thing2DLoader<Sketch> {

    public SketchLoader() {
        super(Sketch.class);
    }

    @Override
    public void finalizeLoad(ThingLoaderInfo loaderInfo) {
        var sketch = (Sketch) loaderInfo.getThing();
        if (sketch != null) {
            // The shape read under sketchFace is cast to CadFace, so it must be a face.
            sketch.setSketchFace((CadFace) importShape((Map<String, Object>) loaderInfo.getAttributeMap(), "sketchFace"));
            if (loaderInfo.getAttributeMap().containsKey("topologicalCount")) {
                sketch.setTopologicalCount(Integer.parseInt(loaderInfo.getAttributeMap().get("topologicalCount").toString()));
            }
            if (loaderInfo.getAttributeMap().containsKey("sketchFaceName")) {
                sketch.setSketchFaceName(loaderInfo.getAttributeMap().get("sketchFaceName").toString());
            }
        } else {
            Logger.getInstance().addEntry("minor", "SVGThing2D failed to import");
        }
    }

    @Override
    public String mapKey() {
        return "Sketch";
    }
}
