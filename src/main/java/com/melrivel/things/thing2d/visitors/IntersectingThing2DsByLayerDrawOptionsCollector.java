/*
 * Finds the 2D things under a top-level 2D thing whose paths intersect a subject. Only things the
 * given layer draw options would draw, on the side being shown, are considered. The static
 * get2DIntersects builds a collector, walks from the top-level thing with visitThing2Ds and
 * returns the set that visitOneThing2D filled; has2DIntersects only tests that set for emptiness.
 * The top-level thing and the bad thing are never added.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.utils.Thing2DGeometryInterrogator;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.util.Set;

public class IntersectingThing2DsByLayerDrawOptionsCollector extends IntersectingThing2DsCollector {

    private final LayerDrawOptions drawOptions;
    /**
     * True when the bottom side is displayed. It is compared with each thing's isOnBottom, so
     * doDraw is told whether that thing lies on the visible side.
     */
    private final boolean showingBottom;
    
    public IntersectingThing2DsByLayerDrawOptionsCollector(LayerDrawOptions drawOptions, boolean showingBottom, Thing2D topLevelThing2D, Thing2D subject, Thing2D badThing2D) {
        super(topLevelThing2D, subject, badThing2D);
        
        this.drawOptions = drawOptions;
        this.showingBottom = showingBottom;
    }
    
    public IntersectingThing2DsByLayerDrawOptionsCollector(LayerDrawOptions drawOptions, boolean showingBottom, Thing2D topLevelThing2D, Thing2D subject) {
        super(topLevelThing2D, subject);
        
        this.drawOptions = drawOptions;
        this.showingBottom = showingBottom;
    }

    @Override
    protected void visitOneThing2D(final Thing2D thing2DToVisit) {
        // The exclusion and drawing checks come first, so the intersection test only runs for
        // drawable things other than the top-level and bad ones.
        if(!thing2DToVisit.equals(topLevelThing2D)
            && !thing2DToVisit.equals(badThing2D) 
            && drawOptions.doDraw(thing2DToVisit, thing2DToVisit.isOnBottom() == showingBottom)) {
            
            // With a subject, paths are tested against it and the subject itself is skipped. With
            // no subject, the top-level thing's own path is the reference.
            if(subject != null) {
                if(!thing2DToVisit.equals(subject)
                    && Thing2DGeometryInterrogator.doPathsIntersect(subject, thing2DToVisit)) {
                    intersectingThing2Ds.add(thing2DToVisit);
                }
            } else {
                if(Thing2DGeometryInterrogator.doPathsIntersect(topLevelThing2D, thing2DToVisit)) {
                    intersectingThing2Ds.add(thing2DToVisit);
                }
            }
        }
    }
    
    public static Set<Thing2D> get2DIntersects(Thing2D topLevelThing2D, Thing2D subject, Thing2D badThing2D, LayerDrawOptions drawOptions, boolean showingBottom) {
        IntersectingThing2DsByLayerDrawOptionsCollector collector = new IntersectingThing2DsByLayerDrawOptionsCollector(drawOptions, showingBottom, topLevelThing2D, subject, badThing2D);
        collector.visitThing2Ds(topLevelThing2D);
        return collector.getIntersectingThing2Ds();
    }
    
    public static boolean has2DIntersects(Thing2D topLevelThing2D, Thing2D subject, Thing2D badThing2D, LayerDrawOptions drawOptions, boolean showingBottom) {
        return get2DIntersects(topLevelThing2D, subject, badThing2D, drawOptions, showingBottom).size() > 0;
    }

}
