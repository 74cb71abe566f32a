/*
 * Gives a text item the area of its rectangular bounds, mapped through its transform to the
 * parent.
 */
package com.melrivel.things.thing2d.components.calculators.relative;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.components.AbstractThing2DOperator;
import com.melrivel.things.thing2d.text2d.Text2D;

import java.awt.geom.Area;
import java.awt.geom.Path2D;

public class Text2DRelativeAreaCalculator extends AbstractThing2DOperator implements IRelativeAreaCalculator {

    public Text2DRelativeAreaCalculator(Thing2D thing) {
        super(thing);
    }

    @Override
    public Area makeArea(Thing2D parent) {
        return thingRef.getObserver()
                .filter(Text2D.class::isInstance).map(Text2D.class::cast)
                .map(text -> makeArea(text, parent))
                .orElse(new Area());
    }

    /**
     * Unlike the other calculators, there is no separate null-parent branch. The rectangle path is
     * always transformed using whatever getTransformTo returns for the parent passed in.
     */
    private Area makeArea(Text2D text, Thing2D parent) {
        Path2D.Double gp = text.getGeneralPathFromRectBounds();
        gp.transform(text.getTransformTo(parent));
        return new Area(gp);
    }
}
