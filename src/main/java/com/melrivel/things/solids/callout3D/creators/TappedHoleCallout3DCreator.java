/*
 * Builds a yellow 3D callout for circles that carry a tapped hole and sit on a face. canCreateFor
 * screens each candidate and must pass before createFor is called, since createFor casts straight
 * to Circle. createFor sizes the callout from the hole's major diameter, sets its offset distance
 * to the arrow height and then mates it to the circle. The constructor registers one property
 * handler per callout state, though createFor itself never reads the state argument.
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
import com.melrivel.things.solids.callout3D.propertyhandlers.TappedHoleCallout3DPropertyHandler;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.paths.Circle;

public class TappedHoleCallout3DCreator extends AbstractCallout3DCreator {
    public TappedHoleCallout3DCreator() {
        handlers.put(AbstractCallout3DState.STICKS_OUT_SIDE, new TappedHoleCallout3DPropertyHandler());
        // The operator-view key is a freshly built state carrying the countersink/drill/tap
        // strategy, not the shared OPERATOR_VIEW constant that the other creators use.
        handlers.put(new OperatorViewCallout3DState().withStrategy(new CountersinkDrillTapOperatorViewCallout3DStrategy()), new TappedHoleCallout3DPropertyHandler());
        handlers.put(AbstractCallout3DState.INSERTION_SIDE, new TappedHoleCallout3DPropertyHandler());
    }
    
    public boolean canCreateFor(Calloutable3D calloutable) {
        if (!(calloutable instanceof Circle)) {
            return false;
        }
        
        Circle circle = (Circle) calloutable;
        
        if (!circle.hasTappedHole()) {
            return false;
        }
        
        ThickFace parentFace = circle.getContainingFace();
        
        // A tapped circle with no containing face is rejected and logged at debug level with its
        // name and id, so no callout is made for it.
        if (null == parentFace) {
            Logger.getInstance().addEntry("debug", "Couldn't find parent face of circle " + circle.getName() + " id: " + circle.getID());
            return false;
        }
        
        return true;
    }
    
    public IsCallout3D createFor(Calloutable3D calloutable, AbstractCallout3DState callout3DState) {
        Circle circle = (Circle) calloutable;
        Parser parser = circle.getParser();
        float arrowHeight = getArrowHeight();
        
        // The tapped hole's major diameter sets the callout's size rather than anything taken from
        // the circle's own geometry.
        SimpleCallout3D callout3D = new SimpleCallout3D(circle, "TappedHole " + 
                                                        circle.getPartnumber() + " Callout3D ", arrowHeight, circle.getTappedHole().getMajorDiameter(), parser);
        
        // The offset distance reuses the arrow height, so both values change together if
        // getArrowHeight changes.
        callout3D.setOffsetDistance(new Value(Double.valueOf(arrowHeight), parser));
        
        callout3D.getColorComponent().setUseOverrideColorForFill(true);
        callout3D.getColorComponent().setColorOverride(DesignerColor.yellow);
        callout3D.setDisplayName("Callout3D Tapped " + 
                                 circle.getGeometry().getPartNumberForCallouts());
        mateCalloutToCircle(circle, callout3D);
        return callout3D;        
    }
}
