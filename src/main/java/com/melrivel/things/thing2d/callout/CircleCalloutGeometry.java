/*
 * Supplies the part number shown on a circle's callout: a countersink's text wins over a tapped
 * hole's, and a plain circle falls back to the parent class.
 */
package com.melrivel.things.thing2d.callout;

import com.melrivel.things.thing2d.SimpleCalloutGeometry;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;

public class CircleCalloutGeometry extends SimpleCalloutGeometry{

    public CircleCalloutGeometry(Thing2D thing2D){
        super(thing2D);
    }
    
    @Override
    public String getPartNumberForCallouts(){
        // Assumes the wrapped thing is a Circle; any other type fails this cast with
        // ClassCastException.
        Circle circle = (Circle) calloutThing;
        if(circle.hasCountersink()){
            return circle.getCountersink().toString();            
        } else if (circle.hasTappedHole()){
            return circle.getTappedHole().toString();
        }
        
        return super.getPartNumberForCallouts();
    }
    
    
}
