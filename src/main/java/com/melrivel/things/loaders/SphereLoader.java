/*
 * Finishes a Sphere made by the base loader: the shared solid fields first, then the diameter,
 * read as a formula bound to the current parser.
 */
package com.melrivel.things.loaders;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.Sphere;

import java.util.Map;

public class SphereLoader extends ThingLoader<Sphere> {

    public SphereLoader() {
        super(Sphere.class);
    }

    @Override
    protected void finalizeLoad(Sphere sphere, Thing parent, Map<String, ? extends Object> attributeMap, Parser parser) {
        if(sphere != null){
            Solid.importHelperYAML(
                 (Thing3D) parent, sphere, (Map<String, Object>) attributeMap, parser
            );

            try {
                if (attributeMap.containsKey("diameter")) {
                    sphere.setDiam(new Value(attributeMap.get("diameter").toString(), parser));
                } else {
                    // With no diameter key, the sphere is given an explicit zero Value built with
                    // the same parser.
                    sphere.setDiam(Value.zero(parser));
                }
            } catch (BadFormulaException ex) {
                // A bad diameter formula is logged with its message, and the sphere keeps its
                // earlier diameter, since the throw comes before setDiam is reached.
                Logger.getInstance().addEntry("minor", "could not read diamter");
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
        }else{
            Logger.getInstance().addEntry("minor", "sphere failed to import");
        }
        
    }

    @Override
    public String mapKey() {
        return "Sphere";
    }
    
}
