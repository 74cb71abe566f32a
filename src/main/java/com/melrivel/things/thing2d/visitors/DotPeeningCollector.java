/*
 * Gathers the dot peening 2D things reachable from a Thing3D. Each static helper builds a fresh
 * collector and passes it to Thing2DOnThing3DVisitorStrategy.applyStrategyToThing3D with the flag
 * true. It then reads the list that actOn has filled. followThisAttachment decides which
 * attachments that walk may descend through.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.partmarking.DotPeeningThing2D;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;

import java.util.ArrayList;
import java.util.List;

public class DotPeeningCollector implements Thing2DVisitorStrategy {

    private List<DotPeeningThing2D> dotPeening = new ArrayList<>();

    @Override
    public void actOn(Thing2D thing2DToVisit) {
        // Visited things of any other type are ignored, so the list only ever holds
        // DotPeeningThing2D instances.
        if (thing2DToVisit instanceof DotPeeningThing2D) {
            DotPeeningThing2D dp = (DotPeeningThing2D) thing2DToVisit;
            dotPeening.add(dp);
        }
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {        
        // An attachment is followed only when its child still exists, so a removed child is not
        // descended into.
        return attachment2D.getChild().isExist();
    }
    
    /**
     * A new collector per call means counts never carry over between calls.
     */
    public static int getNumberOfDotPeeningThing2Ds(Thing3D thing) {
        DotPeeningCollector strategy = new DotPeeningCollector();
        Thing2DOnThing3DVisitorStrategy.applyStrategyToThing3D(thing, strategy, true);
        return strategy.getDotPeening().size();
    }
    
    public static List<DotPeeningThing2D> getDotpeeningsInThing(Thing3D thing){
        DotPeeningCollector strategy = new DotPeeningCollector();
        Thing2DOnThing3DVisitorStrategy.applyStrategyToThing3D(thing, strategy, true);    
        return strategy.getDotPeening();
    }
    
    /**
     * Returns the field itself rather than a copy, so a caller of getDotpeeningsInThing can change
     * the collected list.
     */
    public List<DotPeeningThing2D> getDotPeening() {
        return dotPeening;
    }

}
