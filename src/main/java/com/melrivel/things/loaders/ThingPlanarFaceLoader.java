/*
 * Finishes a ThingPlanarFace made by the base loader. It applies the base Thing fields, then face
 * polygons from STL text, then 2D flats, components, attach points and connections to the parent.
 * The flats object is taken from the face, given the face's parser and file version, filled, and
 * set back at the end.
 */
package com.melrivel.things.loaders;

import com.melrivel.formula.Parser;
import com.melrivel.geom.jcsginterop.CSGInterop;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.ThingPlanarFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;

import eu.mihosoft.jcsg.Polygon;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ThingPlanarFaceLoader extends ThingLoader<ThingPlanarFace> {
    
    public static final String MAP_KEY = "ThingPlanarFace";
    
    public ThingPlanarFaceLoader() {
        super(ThingPlanarFace.class);
    }

    @Override
    protected void finalizeLoad(ThingPlanarFace planarFace, Thing parent, Map<String, ? extends Object> attributeMap, Parser parser) {
        
        if(planarFace == null){
            Logger.getInstance().addEntry("minor", "planarFace failed to import");
            return;
        }

        Thing.importHelperYAML(
                planarFace,
                (Map<String, Object>) attributeMap
        );
        
        if (attributeMap.containsKey("stlData")) {
            // The polygons go into a HashSet, so any that compare equal collapse into one before
            // the set goes on the face.
            HashSet<Polygon> polygons = new HashSet<>(CSGInterop.loadStlString((String) attributeMap.get("stlData")));
            planarFace.setPlanerPolygons(polygons);
        }

        FaceFlats flats = planarFace.getFlats();
        // The parser and file version are set before Attachment2Ds are imported, so the flat
        // import sees both in place.
        flats.setParser(planarFace.getParser(), true);
        flats.setFileVersion(planarFace.getFileVersion());
        
        if (attributeMap.containsKey("Attachment2Ds") && attributeMap.get("Attachment2Ds") != null) {
            Thing2DImportHelper.importFlatsYAML(flats,(List<Map<String, Object>>) attributeMap.get("Attachment2Ds"));
        }
        if (attributeMap.containsKey("Components") && attributeMap.get("Components") != null) {
            Thing3D.importComponentsYAML(planarFace, (List<Object>) attributeMap.get("Components"), parser);
        }
        
        if (attributeMap.containsKey("AttachPts")) {
            Thing3D.importAttachPtsYAML(planarFace, (List<Map<String, Object>>) attributeMap.get("AttachPts"), parser);
        }

        // Connections are read only when there is a parent, because they are imported against that
        // parent as a Thing3D.
        if (parent != null && attributeMap.containsKey("Connections") && attributeMap.get("Connections") != null) {
            Thing3D.importConnectionsYAML((Thing3D) parent, planarFace, (List<Map<String, Object>>) attributeMap.get("Connections"), parser);
        }
       
        // The filled flats object is set back on the face after every other step.
        planarFace.setFlats(flats);
    }

    @Override
    public String mapKey() {
        return MAP_KEY;
    }
    
}
