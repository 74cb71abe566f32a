/*
 * Resolves hierarchy for a 2D thing from the 3D object it lies on. The parent assembly comes from
 * the first source found among the containing thick face, the containing planar face and the 3D
 * thing behind a projected-view root. The part lookup also accepts a flat pattern root. The top
 * assembly is the top of the thing's own parent assembly.
 */
package com.melrivel.things.models.cache;

import com.melrivel.things.AbstractThingOperator;
import com.melrivel.things.Assembly;
import com.melrivel.things.Face;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.ThingPlanarFace;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.IsProjectedView;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;

import java.util.Optional;

public class Thing2DParentCalculator extends AbstractThingOperator implements IThingParentCalculator {
    
    public Thing2DParentCalculator(Thing thing) {
        super(thing);
    }

    @Override
    public Optional<Assembly> calcParentAssembly() {
        if (!thingRef.observerExists()) return Optional.empty();
        
        Thing thing = thingRef.getObserver().get();
        if (!(thing instanceof Thing2D)) return Optional.empty();
        
        Thing2D thing2D = (Thing2D) thing;
        ThickFace f = thing2D.getContainingFace();
        // The first non-null face decides the result even when its answer is empty; later sources
        // are tried only when earlier ones are null.
        if (f != null) {
            return f.getParentAssembly();
        }
        ThingPlanarFace fp = thing2D.getContainingPlanarFace();
        if (fp != null) {
            return fp.getParentAssembly();
        }
        
        Thing2D root = thing2D.get2DRoot();
        if (root instanceof IsProjectedView) {
            return ((IsProjectedView)root).getThing().getParentAssembly();
        }
            
        return Optional.empty();
    }

    @Override
    public Optional<Assembly> calcTopAssembly() {
        // Asks the thing's own getParentAssembly and then that assembly's top, so both steps must
        // succeed for a non-empty result.
        return thingRef.getObserver()
                .filter(Thing2D.class::isInstance)
                .map(Thing2D.class::cast)
                .map(Thing2D::getParentAssembly)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(Assembly::getTopAssembly)
                .filter(Optional::isPresent)
                .map(Optional::get);
    }

    @Override
    public Optional<Part> calcParentPart() {
        if (!thingRef.observerExists()) return Optional.empty();
        
        Thing thing = thingRef.getObserver().get();
        if (!(thing instanceof Thing2D)) return Optional.empty();
        
        Thing2D thing2D = (Thing2D) thing;
        ThickFace f = thing2D.getContainingFace();
        if (f != null) {
            return f.getParentPart();
        }
        
        // For parts the projected-view root is checked before the planar face, the reverse of
        // calcParentAssembly, so a projected view on a planar face takes its part from the
        // projected thing.
        Thing2D root = thing2D.get2DRoot();
        if (root instanceof IsProjectedView) {
            return ((IsProjectedView)root).getThing().getParentPart();
        }
        
        Face planarFace = thing2D.getContainingPlanarFace();
        if (null != planarFace) {
            return planarFace.getParentPart();
        }
        
        if (root instanceof FlatpatternThing2D) {
            return root.getParentPart();
        }
        
        return Optional.empty();
    }
    
}
