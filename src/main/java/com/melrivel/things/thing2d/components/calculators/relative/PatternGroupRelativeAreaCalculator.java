/*
 * Builds the Area of a pattern group by rebuilding the group and then combining its members'
 * paths. Any observed thing that is not a PatternGroup gives a new empty Area.
 */
package com.melrivel.things.thing2d.components.calculators.relative;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.things.thing2d.patterngroup.PatternGroup;

import java.awt.geom.Area;
import java.awt.geom.Path2D;

public class PatternGroupRelativeAreaCalculator extends AbstractThing2DOperator implements IRelativeAreaCalculator {

    public PatternGroupRelativeAreaCalculator(Thing2D thing) {
        super(thing);
    }

    @Override
    public Area makeArea(Thing2D parent) {
        return thingRef.getObserver()
                .filter(PatternGroup.class::isInstance).map(PatternGroup.class::cast)
                .map(group -> makeArea(group, parent))
                .orElse(new Area());
    }

    private static Area makeArea(PatternGroup group, Thing2D parent) {
        // The group is rebuilt before either branch, so both the local copy and the combined
        // member paths come from its current content.
        group.rebuild();
        if (null == parent) {
            return group.getLocalGeometryComponent().getAreaCopy();
        } else {
            // Each member path is appended with connect set to false, which keeps it as a separate
            // subpath. With no members, the empty path yields an empty Area.
            Path2D.Double gp = group.streamExistingNonTransientIn2D()
                .map(Thing2D::getGeneralPath)
                .reduce(new Path2D.Double(), (g1, g2) -> {g1.append(g2, false); return g1;});
            gp.transform(group.getTransformTo(parent));
            return new Area(gp);
        }
    }
}
