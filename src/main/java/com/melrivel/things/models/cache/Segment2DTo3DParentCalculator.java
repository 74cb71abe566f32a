/*
 * Resolves hierarchy for a 2D-to-3D segment by forwarding each query to the thing returned by its
 * getParent. Each method first returns empty when nothing is observed or when the observed thing
 * is not a Segment2DTo3D. Otherwise it returns the parent's answer unchanged.
 */
package com.melrivel.things.models.cache;

import com.melrivel.things.AbstractThingOperator;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.profiles.Segment2DTo3D;

import java.util.Optional;

public class Segment2DTo3DParentCalculator extends AbstractThingOperator implements IThingParentCalculator {
    
    public Segment2DTo3DParentCalculator(Thing thing) {
        super(thing);
    }

    @Override
    public Optional<Assembly> calcParentAssembly() {
        if (!thingRef.observerExists()) return Optional.empty();
        
        Thing thing = thingRef.getObserver().get();
        if (!(thing instanceof Segment2DTo3D)) return Optional.empty();
            
        Segment2DTo3D t = (Segment2DTo3D) thingRef.getObserver().get();
        // getParent is dereferenced without a check, so a segment must already have a parent
        // whenever any of these methods runs; an empty answer from the parent is passed through as
        // it is.
        return t.getParent().getParentAssembly();
    }

    @Override
    public Optional<Assembly> calcTopAssembly() {
        if (!thingRef.observerExists()) return Optional.empty();
        
        Thing thing = thingRef.getObserver().get();
        if (!(thing instanceof Segment2DTo3D)) return Optional.empty();
            
        Segment2DTo3D t = (Segment2DTo3D) thingRef.getObserver().get();
        return t.getParent().getTopAssembly();
    }

    @Override
    public Optional<Part> calcParentPart() {
        if (!thingRef.observerExists()) return Optional.empty();
        
        Thing thing = thingRef.getObserver().get();
        if (!(thing instanceof Segment2DTo3D)) return Optional.empty();
            
        Segment2DTo3D t = (Segment2DTo3D) thingRef.getObserver().get();
        return t.getParent().getParentPart();
    }
            

}
