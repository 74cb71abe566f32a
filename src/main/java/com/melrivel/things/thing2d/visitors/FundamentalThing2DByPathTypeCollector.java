/*
 * Collects the fundamental Thing2D behind each visited 2D thing, optionally limited to one path
 * type, starting from either a Thing3D or a Thing2D. The walk and the thing2Ds collection come
 * from Thing2DByPathTypeCollector; this subclass only changes what is stored for each visit.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;

import java.util.Set;

public class FundamentalThing2DByPathTypeCollector extends Thing2DByPathTypeCollector {

    public FundamentalThing2DByPathTypeCollector(PathType typeToCollect) {
        super(typeToCollect);
    }
    
    @Override
    protected void visitOneThing2D(Thing2D thing2DToVisit) {
        Thing2D fundamentalThing2D = thing2DToVisit.getFundamentalThing2D();
        
        // A null type means no filter. The type tested is that of the fundamental thing, not the
        // visited one, so a visited thing of another type still contributes when its fundamental
        // matches.
        if(typeToCollect == null || typeToCollect == fundamentalThing2D.getType()) {
            thing2Ds.add(fundamentalThing2D);
        }
    }
    
    /**
     * Each call uses a new collector, so results from earlier calls never leak in.
     */
    public static Set<Thing2D> getFundamentalThing2Ds(Thing3D thing3DToVisit, PathType typeToCollect){
        FundamentalThing2DByPathTypeCollector collector = new FundamentalThing2DByPathTypeCollector(typeToCollect);
        collector.visitThing3Ds(thing3DToVisit);
        return collector.getThing2Ds();
    }
    
    public static Set<Thing2D> getFundamentalThing2Ds(Thing2D thing2DToVisit, PathType typeToCollect) {
        FundamentalThing2DByPathTypeCollector collector = new FundamentalThing2DByPathTypeCollector(typeToCollect);
        collector.visitThing2Ds(thing2DToVisit);
        return collector.getThing2Ds();
    }

}
