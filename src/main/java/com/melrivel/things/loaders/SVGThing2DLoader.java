/*
 * Loads SVG-based 2D things in two steps: createInitialThing builds the thing from the attribute
 * map and parser, then finalizeLoad runs the shared 2D import helper on it and logs when no thing
 * exists.
 */
package com.melrivel.things.loaders;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;
import com.melrivel.things.thing2d.svg.SVGThing2D;

import java.util.Map;

public class SVGThing2DLoader extends ThingLoader<SVGThing2D> {

    public SVGThing2DLoader() {
        super(SVGThing2D.class);
    }

    @Override
    public void finalizeLoad(ThingLoaderInfo thingLoaderInfo) {
        SVGThing2D svgThing2D = (SVGThing2D) thingLoaderInfo.getThing();
        if (svgThing2D != null) {
            Thing2DImportHelper.importHelperYAML(svgThing2D, (Map) thingLoaderInfo.getAttributeMap(), thingLoaderInfo.getParser());
        } else {
            Logger.getInstance().addEntry("minor", "SVGThing2D failed to import");
        }
    }

    @Override
    public String mapKey() {
        // The key is the fixed string "SVG", not the class's simple name.
        return "SVG";
    }

    @Override
    protected SVGThing2D createInitialThing(Map<String, ?> attributeMap, boolean summary, Parser parser) {  
        // In summary mode an empty SVGThing2D is returned without reading any attributes.
        if ( summary )
            return new SVGThing2D();
         // An empty import result becomes null here.
         return SVGThing2D.importYAML((Map<String,Object>)attributeMap, parser).orElse(null);       
    }

}
