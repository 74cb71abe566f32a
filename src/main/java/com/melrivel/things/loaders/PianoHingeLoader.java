/*
 * Finishes loading a piano hinge by running the footprint import helper on the thing held in the
 * loader info, then applying the optional lengthEditable flag; a missing thing is logged instead.
 */
package com.melrivel.things.loaders;

import com.melrivel.logger.Logger;
import com.melrivel.things.hinges.PianoHinge;
import com.melrivel.things.thing2d.footprints.FootprintLoader;

import java.util.Map;

public class PianoHingeLoader extends ThingLoader<PianoHinge> {
 
    public PianoHingeLoader() {
        super(PianoHinge.class);
    }

    @Override
    public void finalizeLoad(ThingLoaderInfo thingLoaderInfo) {
         PianoHinge hinge = (PianoHinge)thingLoaderInfo.getThing();  
         Map<String,?>attributeMap = thingLoaderInfo.getAttributeMap();
        if (hinge != null) {
            FootprintLoader.importHelperYAML((Map) attributeMap, thingLoaderInfo.getParser(), hinge, thingLoaderInfo.isSummary());
         

            if (attributeMap.containsKey("lengthEditable")) {
                // The value is cast, not parsed, so it must already be held as a Boolean; a string
                // such as "true" would raise ClassCastException.
                hinge.setLengthEditable((Boolean)attributeMap.get("lengthEditable"));
            }
        } else Logger.getInstance().addEntry("minor", "Hinge failed to import");
    }

    @Override
    public String mapKey() {
        return PianoHinge.class.getSimpleName();
    }

}
