/*
 * Answers callout geometry queries for a Selectable2D by passing each one to the Thing2D its
 * getThing2DOfInterest returns: part number, location, size and path overlap. Width and height are
 * read from that thing's root Thing2D.
 */
package com.melrivel.things.thing2d;

import com.melrivel.things.thing2d.callout.ICalloutGeometry;
import com.melrivel.things.thing2d.callout.ICalloutThing;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.utils.Thing2DGeometryInterrogator;

public class SimpleCalloutGeometry implements ICalloutGeometry {

    protected final Selectable2D calloutThing;

    public SimpleCalloutGeometry(Selectable2D thing2D) {
        calloutThing = thing2D;
    }

    @Override
    public String getPartNumberForCallouts() {
        return calloutThing.getThing2DOfInterest().getPartnumber();
    }
    
    @Override
    public double[] getLocationInParent() {
        return calloutThing.getThing2DOfInterest().getDLocation();
    }

    @Override
    public boolean hasWidthHeightForArrowCalc() {
        // The two size getters below dereference the root without a check, so callers should test
        // this first; with a null root they would throw a NullPointerException.
        Thing2D rootThing2D = calloutThing.getThing2DOfInterest().getRootThing2D();
        return rootThing2D != null;
    }

    @Override
    public double getWidthForArrowWidthCalc() {
        Thing2D rootThing2D = calloutThing.getThing2DOfInterest().getRootThing2D();
        return rootThing2D.getWidth().getVal();
    }

    @Override
    public double getHeightForArrowWidthCalc() {
        Thing2D rootThing2D = calloutThing.getThing2DOfInterest().getRootThing2D();
        return rootThing2D.getHeight().getVal();
    }

    @Override
    public boolean hasInterferenceWith(ICalloutThing other) {
        
        // Anything that is not a Thing2D yields no interference; a Thing2D goes to the cast and
        // the path test.
        if (!(other instanceof Thing2D)) {
            return false; // TODO: implement something that uses Thing2D API 
        } else {
            Thing2D otherThing2D = (Thing2D)other;
            return Thing2DGeometryInterrogator.doPathsIntersect(calloutThing.getThing2DOfInterest(), otherThing2D);
        }
    }

	@Override
	public double[] getLocationOfAttach2D() {
		// The wrapped selectable is cast to ICalloutThing, so this works only when it also
		// implements that interface; otherwise a ClassCastException is thrown.
		return ((ICalloutThing) calloutThing).toRoot2DCoords();
	}

	
	@Override
	public double[] getPositionInRoot2DCoords()
	{
		// Maps the origin of the thing's own frame into root coordinates.
		return calloutThing.getThing2DOfInterest().getCoordinate2DTransformer().toRoot2DCoords( new double[] {0.0, 0.0});
	}

}
