/*
 * Resolves hierarchy for a flat pattern by deferring to the Part returned by getPart. The parent
 * part is that Part itself, and the parent and top assemblies are the Part's own. Each method
 * yields empty when nothing is observed, when the thing is not a FlatpatternThing2D, or when
 * getPart returns null.
 */
package com.melrivel.things.models.cache;

import com.melrivel.things.AbstractThingOperator;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;

import java.util.Objects;
import java.util.Optional;

public class FlatpatternParentCalculator extends AbstractThingOperator implements IThingParentCalculator {

    public FlatpatternParentCalculator(Thing thing) {
        super(thing);
    }

    @Override
    public Optional<Assembly> calcParentAssembly() {
        return thingRef.getObserver()
                .filter(FlatpatternThing2D.class::isInstance)
                .map(FlatpatternThing2D.class::cast)
                .map(FlatpatternThing2D::getPart)
                .map(Thing::getParentAssembly)
                .filter(Optional::isPresent)
                .map(Optional::get);
    }

    /**
     * calcParentAssembly stops at the Part's direct assembly, whereas this asks the Part for its
     * outermost one.
     */
    @Override
    public Optional<Assembly> calcTopAssembly() {
        return thingRef.getObserver()
                .filter(FlatpatternThing2D.class::isInstance)
                .map(FlatpatternThing2D.class::cast)
                .map(FlatpatternThing2D::getPart)
                .map(Thing::getTopAssembly)
                .filter(Optional::isPresent)
                .map(Optional::get);
    }

    @Override
    public Optional<Part> calcParentPart() {
        return thingRef.getObserver()
                .filter(FlatpatternThing2D.class::isInstance)
                .map(FlatpatternThing2D.class::cast)
                .map(FlatpatternThing2D::getPart)
                .filter(Objects::nonNull);
    }
}
