/*
 * Resolves hierarchy for a dimensioned view from the thing it dimensions rather than from the view
 * itself. The view belongs to that thing's parent assembly or parent part, or to the thing itself
 * when it already is an Assembly or a Part. The top assembly is simply the dimensioned thing's top
 * assembly.
 */
package com.melrivel.things.models.cache;

import com.melrivel.things.AbstractThingOperator;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;

import java.util.Optional;

public class DimensionedViewParentCalculator extends AbstractThingOperator implements IThingParentCalculator {
    
    public DimensionedViewParentCalculator(Thing thing) {
        super(thing);
    }

    @Override
    public Optional<Assembly> calcParentAssembly() {
        // When getThing returns null, or the lambda returns null through orElse, Optional.map
        // yields empty, so no null leaves this method.
        return thingRef.getObserver()
                .filter(DimensionedView.class::isInstance)
                .map(DimensionedView.class::cast)
                .map(DimensionedView::getThing)
                .map(thing -> {
                    // For example, a view of assembly A returns A itself, while a view of a part
                    // inside A returns A through that part's getParentAssembly.
                    if (thing instanceof Assembly) {
                        return (Assembly) thing;
                    } else {
                        return thing.getParentAssembly().orElse(null);
                    }
                });
    }

    @Override
    public Optional<Assembly> calcTopAssembly() {
        return thingRef.getObserver()
                .filter(DimensionedView.class::isInstance)
                .map(DimensionedView.class::cast)
                .map(DimensionedView::getThing)
                .map(Thing::getTopAssembly)
                .filter(Optional::isPresent)
                .map(Optional::get);
    }

    @Override
    public Optional<Part> calcParentPart() {
        return thingRef.getObserver()
                .filter(DimensionedView.class::isInstance)
                .map(DimensionedView.class::cast)
                .map(DimensionedView::getThing)
                .map(thing -> {
                    if (thing instanceof Part) {
                        return (Part) thing;
                    } else {
                        return thing.getParentPart().orElse(null);
                    }
                });
    }
    
}
