/*
 * Finishes a RubberFoot made by the base loader by handing the attribute map, parser and foot to
 * FootprintLoader.importHelperYAML, with its final flag set to false.
 */
package com.melrivel.things.loaders;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.footprints.FootprintLoader;
import com.melrivel.things.thing2d.footprints.RubberFoot;

import java.util.Map;

public class RubberFootLoader extends ThingLoader<RubberFoot> {

    public RubberFootLoader(){
        super(RubberFoot.class);
    }
    
    @Override
    protected void finalizeLoad(RubberFoot rubberFoot, Thing parent, Map<String, ? extends Object> attributeMap, Parser parser) {
        if(rubberFoot != null){
            FootprintLoader.importHelperYAML((Map<String, Object>) attributeMap, parser, rubberFoot, false);
        }else{
            // A null foot only gets a log entry; nothing is read from the map.
            Logger.getInstance().addEntry("minor", "RubberFoot failed to import");
        }
    }

    @Override
    public String mapKey() {
        return "RubberFoot";
    }
    
    
}
