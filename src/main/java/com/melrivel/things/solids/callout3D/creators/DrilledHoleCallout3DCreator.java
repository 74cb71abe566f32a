/*
 * Builds a yellow arrow callout for a circle with a drilled hole and mates it over the circle
 * through mateCalloutToCircle. canCreateFor requires both a drilled hole and a containing face,
 * and logs a debug entry when the face is missing.
 */
package com.melrivel.things.solids.callout3D.creators;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.Calloutable3D;
import com.melrivel.things.DesignerColor;
import com.melrivel.things.solids.callout3D.AbstractCallout3DState;
import com.melrivel.things.solids.callout3D.CountersinkDrillTapOperatorViewCallout3DStrategy;
import com.melrivel.things.solids.callout3D.IsCallout3D;
import com.melrivel.things.solids.callout3D.OperatorViewCallout3DState;
import com.melrivel.things.solids.callout3D.SimpleCallout3D;
import com.melrivel.things.solids.callout3D.propertyhandlers.DrilledHoleCallout3DPropertyHandler;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.paths.Circle;

public class DrilledHoleCallout3DCreator extends AbstractCallout3DCreator {
    public DrilledHoleCallout3DCreator() {
        // Each state gets its own handler instance. The operator-view key is a newly built state
        // object, matched later only by equality.
        handlers.put(AbstractCallout3DState.STICKS_OUT_SIDE, new DrilledHoleCallout3DPropertyHandler());
        handlers.put(new OperatorViewCallout3DState().withStrategy(new CountersinkDrillTapOperatorViewCallout3DStrategy()),
                new DrilledHoleCallout3DPropertyHandler());
        handlers.put(AbstractCallout3DState.INSERTION_SIDE, new DrilledHoleCallout3DPropertyHandler());
    }

    @Override public boolean canCreateFor(Calloutable3D calloutable) {
        if (!(calloutable instanceof Circle)) return false;
        Circle circle = (Circle) calloutable;

        if (!circle.hasDrilledHole()) return false;
        // The face is required because mateCalloutToCircle reads its normal vector and metal
        // thickness and adds a mate point to it.
        ThickFace parentFace = circle.getContainingFace();
        if (null == parentFace) {
            Logger.getInstance().addEntry("debug", "Couldn't find parent face of circle " + circle.getName() + " id: " + circle.getID());
            return false;
        }
        return true;
    }

    @Override public IsCallout3D createFor(Calloutable3D calloutable, AbstractCallout3DState callout3DState) {
        Circle circle = (Circle) calloutable;
        Parser p = circle.getParser();
        float arrowHeight = getArrowHeight();
        // The width argument is twice the drill size, so a drill size of 0.125 gives 0.25. The
        // arrow height is the inherited -0.25 unless a subclass overrides getArrowHeight.
        SimpleCallout3D callout3D = new SimpleCallout3D(circle,
                "DrilledHole " + circle.getPartnumber() + " Callout3D ",
                arrowHeight,
                circle.getDrilledHole().getDrillSize() * 2.0,
                p);
        callout3D.setOffsetDistance(new Value((double)arrowHeight, p));
        callout3D.getColorComponent().setUseOverrideColorForFill(true);
        // The colour is always yellow, whatever state was passed in.
        callout3D.getColorComponent().setColorOverride(DesignerColor.yellow);
        callout3D.setDisplayName("Callout3D Drilled " + circle.getGeometry().getPartNumberForCallouts());
        mateCalloutToCircle(circle, callout3D);
        return callout3D;
    }
}
