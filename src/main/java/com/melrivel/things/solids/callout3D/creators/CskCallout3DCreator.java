/*
 * Builds a coloured arrow callout for a circle that has a countersink, sizes it from the
 * countersink's top diameter and places it over the circle through the inherited
 * mateCalloutToCircle. The constructor registers a property handler for the operator-view state
 * and for both side states. createFor asks the handler for the passed state for its colour, so
 * canCreateFor must pass first and the state must be one of those three.
 */
package com.melrivel.things.solids.callout3D.creators;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Countersink;
import com.melrivel.space.Value;
import com.melrivel.things.Calloutable3D;
import com.melrivel.things.DesignerColor;
import com.melrivel.things.solids.callout3D.AbstractCallout3DState;
import com.melrivel.things.solids.callout3D.CountersinkDrillTapOperatorViewCallout3DStrategy;
import com.melrivel.things.solids.callout3D.IsCallout3D;
import com.melrivel.things.solids.callout3D.OperatorViewCallout3DState;
import com.melrivel.things.solids.callout3D.SimpleCallout3D;
import com.melrivel.things.solids.callout3D.propertyhandlers.CskCallout3DPropertyHandler;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.paths.Circle;

public class CskCallout3DCreator extends AbstractCallout3DCreator {
    public CskCallout3DCreator() {
        // Each state gets its own handler instance. The operator-view key is a newly built state
        // object, so it is found later only when an equal state is passed in.
        handlers.put(new OperatorViewCallout3DState().withStrategy(new CountersinkDrillTapOperatorViewCallout3DStrategy()),
                new CskCallout3DPropertyHandler());
        handlers.put(AbstractCallout3DState.STICKS_OUT_SIDE,
                new CskCallout3DPropertyHandler());
        handlers.put(AbstractCallout3DState.INSERTION_SIDE,
                new CskCallout3DPropertyHandler());
    }

    @Override
    public boolean canCreateFor(Calloutable3D calloutable) {
        if (!(calloutable instanceof Circle)) return false;

        Circle circle = (Circle) calloutable;
        if (!circle.hasCountersink()) return false;

        // Without a containing face the callout can't be mated, so the circle is rejected and a
        // debug entry is logged.
        ThickFace parentFace = circle.getContainingFace();
        if (null == parentFace) {
            Logger.getInstance().addEntry("debug", "Couldn't find parent face of circle " + circle.getName() + " id: " + circle.getID());
            return false;
        }
        return true;
    }

    @Override
    public IsCallout3D createFor(Calloutable3D calloutable, AbstractCallout3DState callout3DState) {
        Circle circle = (Circle) calloutable;
        Countersink csk = circle.getCountersink();

        Parser p = circle.getParser();
        float arrowHeight = getArrowHeight();

        SimpleCallout3D callout3D = new SimpleCallout3D(circle,
                "Countersink " + circle.getGeometry().getPartNumberForCallouts() + " Callout3D ",
                arrowHeight,
                csk.getTopDiameter().getVal(),
                p);

        // The offset equals the arrow height, which is -0.25 by default.
        callout3D.setOffsetDistance(new Value((double)arrowHeight, p));

        // If the state has no registered handler, getHandlerFor returns null and this call throws
        // NullPointerException.
        DesignerColor color = getHandlerFor(callout3DState).getCalloutColor(calloutable, callout3DState);
        callout3D.getColorComponent().setUseOverrideColorForFill(true);
        callout3D.getColorComponent().setColorOverride(color);
        callout3D.setDisplayName("Callout3D CSK " + circle.getGeometry().getPartNumberForCallouts());
        mateCalloutToCircle(circle, callout3D);
        return callout3D;
    }
}
