/*
 * Resolves the parent assembly, top assembly and parent part of a bend group by borrowing them
 * from one of its bends. Each method follows the same chain: it takes the observed thing, keeps it
 * only if it is a BendGroup, picks any bend and returns that bend's own answer. The result is
 * empty when nothing is observed, when the thing is not a BendGroup, when the group has no bends,
 * or when the chosen bend has no such ancestor.
 */
package com.melrivel.things.models.cache;

import com.melrivel.things.AbstractThingOperator;
import com.melrivel.things.Assembly;
import com.melrivel.things.BendGroup;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;

import java.util.Collection;
import java.util.Optional;
import java.util.stream.Stream;

public class BendGroupParentCalculator extends AbstractThingOperator implements IThingParentCalculator {

    public BendGroupParentCalculator(Thing thing) {
        super(thing);
    }

    @Override
    public Optional<Assembly> calcParentAssembly() {
        // findAny does not promise which bend is used, so the answer reflects whichever bend the
        // collection's stream yields; an empty collection gives an empty result.
        return thingRef.getObserver()
                .filter(BendGroup.class::isInstance)
                .map(BendGroup.class::cast)
                .map(BendGroup::getBends)
                .map(Collection::stream)
                .map(Stream::findAny)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(Thing::getParentAssembly)
                .filter(Optional::isPresent)
                .map(Optional::get);
    }

    @Override
    public Optional<Assembly> calcTopAssembly() {
        return thingRef.getObserver()
                .filter(BendGroup.class::isInstance)
                .map(BendGroup.class::cast)
                .map(BendGroup::getBends)
                .map(Collection::stream)
                .map(Stream::findAny)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(Thing::getTopAssembly)
                .filter(Optional::isPresent)
                .map(Optional::get);
    }

    @Override
    public Optional<Part> calcParentPart() {
        return thingRef.getObserver()
                .filter(BendGroup.class::isInstance)
                .map(BendGroup.class::cast)
                .map(BendGroup::getBends)
                .map(Collection::stream)
                .map(Stream::findAny)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(Thing::getParentPart)
                .filter(Optional::isPresent)
                .map(Optional::get);
    }
    
}
