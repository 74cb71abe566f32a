/*
 * Derives a thing's relative Area purely from its non-transient children, by merging each child's
 * own relative area for the same parent.
 */
package com.melrivel.things.thing2d.components.calculators.relative;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;

import java.awt.geom.Area;

public class ChildrenBasedRelativeAreaCalculator extends AbstractThing2DOperator implements IRelativeAreaCalculator {

    public ChildrenBasedRelativeAreaCalculator(Thing2D thing) {
        super(thing);
    }

    @Override
    public Area makeArea(Thing2D parent) {
        return thingRef.getObserver()
                .map(thing -> getAreaOfChildren(thing, parent))
                .orElse(new Area());
    }

    private static Area getAreaOfChildren(Thing2D thing, Thing2D parent) {
        return Thing2DExplorer.streamNonTransientChildren(thing)
                .map(Thing2D::getRelativeGeometryComponent)
                .map(component -> component.getAreaCopy(parent))
                .reduce(new Area(), (a, b) -> {a.add(b); return a;});
    }

}
