/*
 * Finishes a RectPrism made by the base loader. The shared solid fields come first, then height,
 * length, width and tapper, each written as a formula string into the prism's existing Value
 * object. A bad formula in one field is written to the event file with its stack trace and does
 * not stop the others from loading.
 */
package com.melrivel.things.loaders;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.RectPrism;
import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.EventQueueProxy;

import java.util.Map;

public class RectPrismLoader extends ThingLoader<RectPrism> {

    public RectPrismLoader() {
        super(RectPrism.class);
    }

    @Override
    protected void finalizeLoad(RectPrism rectPrism, Thing parent, Map<String, ? extends Object> attributeMap, Parser parser) {
        if (rectPrism == null) {
            Logger.getInstance().addEntry("minor", "RectPrism failed to import");
            return;
        }
        
        // Load Thing (it is also A Solid)
        Solid.importHelperYAML(
                (Thing3D) parent,
                rectPrism,
                (Map<String, Object>) attributeMap,
                parser
         );

        // The four importers do not depend on each other, since each writes only its own Value.
        importHeight(attributeMap, rectPrism);

        importLength(attributeMap, rectPrism);

        importWidth(attributeMap, rectPrism);
        
        importTapper(attributeMap, rectPrism);
    }

    @Override
    public String mapKey() {
        // Key used by the base loader to unwrap the prism's block and by canLoad to pick this
        // loader.
        return "RectPrism";
    }

    private void importTapper(Map<String, ? extends Object> attributeMap, RectPrism rectPrism) {
        // The key must be spelled tapper exactly; containsKey is the only check, so any other
        // spelling is ignored and the tapper keeps its value.
        if (attributeMap.containsKey("tapper")) {
            try {
                // The text is handed to the prism's own Value as a formula; only a
                // BadFormulaException is caught, and other failures pass upward.
                rectPrism.getTapper().setValStr(attributeMap.get("tapper").toString());
            }catch(BadFormulaException ex){
                EventQueueProxy.writeEventWithStacktraceToFile(ex, "Failed to parse tapper for RectPrism.");
            }
        }
    }

    private void importWidth(Map<String, ? extends Object> attributeMap, RectPrism rectPrism) {
        if (attributeMap.containsKey("width")) {
            try {
                rectPrism.getWidth().setValStr(attributeMap.get("width").toString());
            } catch (BadFormulaException ex) {
                EventQueueProxy.writeEventWithStacktraceToFile(ex, "Failed to parse width for RectPrism.");
            }
        }
    }

    private void importLength(Map<String, ? extends Object> attributeMap, RectPrism rectPrism) {
        if (attributeMap.containsKey("length")) {
            try {
                rectPrism.getLength().setValStr(attributeMap.get("length").toString());
            } catch (BadFormulaException ex) {
                EventQueueProxy.writeEventWithStacktraceToFile(ex, "Failed to parse length for RectPrism.");
            }
        }
    }

    private void importHeight(Map<String, ? extends Object> attributeMap, RectPrism rectPrism) {
        if (attributeMap.containsKey("height")) {
            try {
                rectPrism.getHeight().setValStr(attributeMap.get("height").toString());
            } catch (BadFormulaException ex) {
                EventQueueProxy.writeEventWithStacktraceToFile(ex, "Failed to parse height for RectPrism.");
            }
        }
    }
}
