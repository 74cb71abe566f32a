/*
 * Finishes a CSGSolid that the base loader has made. The shared solid fields come first, then
 * optional STL text turned into surface data kept apart from the solid's own geometry, then any
 * nested components.
 */
package com.melrivel.things.loaders;

import com.melrivel.formula.Parser;
import com.melrivel.geom.SurfaceDataContainer;
import com.melrivel.geom.jcsginterop.CSGInterop;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.CSGSolid;
import com.melrivel.things.solids.Solid;

import java.util.List;
import java.util.Map;

public class CSGSolidLoader extends ThingLoader<CSGSolid>{

    /**
     * Key under which the solid's attributes are nested; the base loader unwraps it and canLoad
     * checks for it.
     */
    public static final String MAP_KEY = "CSGSolid";

    public CSGSolidLoader() {
        super(CSGSolid.class);
    }

    @Override
    protected void finalizeLoad(CSGSolid csgSolid, Thing parent, Map<String, ? extends Object> attributeMap, Parser parser) {
        if (null == csgSolid) {
            Logger.getInstance().addEntry("minor", "planarFaces failed to import");
            return;
        }

        Solid.importHelperYAML((Thing3D) parent, csgSolid, (Map<String, Object>)attributeMap, parser);

        if (attributeMap.containsKey("nonThingSurfaceData") && attributeMap.get("nonThingSurfaceData") != null) {
            String stlData = attributeMap.get("nonThingSurfaceData").toString();
            SurfaceDataContainer nonThingSurfaceData = new SurfaceDataContainer();
            // The STL string is parsed into jCSG polygons, and all of them go into a fresh
            // container that is then set on the solid.
            nonThingSurfaceData.addAllPolygons(CSGInterop.loadStlString(stlData));
            csgSolid.setNonThingSurfaceData(nonThingSurfaceData);
        }

        // Components are read only when the key is present with a non-null value; each entry is
        // passed on to Thing3D.importComponentsYAML.
        if (attributeMap.containsKey("Components") && attributeMap.get("Components") != null) {
            Thing3D.importComponentsYAML(csgSolid, (List<Object>) attributeMap.get("Components"), parser);
        }
    }

    @Override
    public String mapKey() {
        return MAP_KEY;
    }
}
