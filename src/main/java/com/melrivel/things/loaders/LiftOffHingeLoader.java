/*
 * Finishes loading a lift-off hinge: finalizeLoad takes the thing already held in the loader info
 * and passes it to the footprint import helper, along with its attributes, parser and summary
 * flag.
 */
package com.melrivel.things.loaders;

import com.melrivel.logger.Logger;
import com.melrivel.things.hinges.LiftOffHinge;
import com.melrivel.things.thing2d.footprints.FootprintLoader;

import java.util.Map;

public class LiftOffHingeLoader extends ThingLoader<LiftOffHinge> {
   
    public LiftOffHingeLoader() {
        super(LiftOffHinge.class);
    }

    @Override
    public void finalizeLoad(ThingLoaderInfo thingLoaderInfo) {
         LiftOffHinge hinge = (LiftOffHinge)thingLoaderInfo.getThing(); 
        // A null thing is only logged as a minor entry, not thrown.
        if (hinge != null) FootprintLoader.importHelperYAML((Map) thingLoaderInfo.getAttributeMap(), thingLoaderInfo.getParser(), hinge, thingLoaderInfo.isSummary());
        else Logger.getInstance().addEntry("minor", "Lift-Off Hinge failed to import");
    }

    @Override
    public String mapKey() {
        return LiftOffHinge.class.getSimpleName();
    }
    
}
