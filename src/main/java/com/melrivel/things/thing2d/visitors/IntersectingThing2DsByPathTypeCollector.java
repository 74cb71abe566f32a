/*
 * Finds the 2D things beneath a top-level 2D thing that share a path type and whose paths
 * intersect a subject, optionally also requiring a similar colour. Private constructors fix the
 * type, the colour check and the excluded bad thing. Each public static helper builds one
 * collector, walks from the top-level thing with visitThing2Ds and reads the set that
 * visitOneThing2D fills. Count, boolean and same-side helpers build on those sets. The PEM helpers
 * gather GRAPHIC and MANUAL_PROCESS_GRAPHIC intersections and keep those on the side the PEM is
 * placed from.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.PEMInterrogator;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DGeometryInterrogator;
import com.melrivel.utils.collections.ListHelpers;
import com.melrivel.utils.colors.ProtoSilkColor;

import java.awt.Color;
import java.util.List;
import java.util.Set;

public class IntersectingThing2DsByPathTypeCollector extends IntersectingThing2DsCollector {
    
    private final PathType typeToCollect;
    /**
     * Only the four-argument constructor sets this, so it stays false elsewhere and colour is
     * compared only through the within-colour helpers.
     */
    private boolean checkColor;
        
    private IntersectingThing2DsByPathTypeCollector(Thing2D topLevelThing2D, Thing2D subject, PathType typeToCollect) {
        super(topLevelThing2D, subject);
        this.typeToCollect = typeToCollect;
    }
        
    private IntersectingThing2DsByPathTypeCollector(Thing2D topLevelThing2D, Thing2D subject, PathType typeToCollect, boolean checkColor) {
        super(topLevelThing2D, subject);
        this.typeToCollect = typeToCollect;
        this.checkColor = checkColor;
    }
    
    /**
     * With no explicit type, the subject's own type is used, falling back to CUTOUT when it has
     * none; the subject must therefore be non-null here.
     */
    private IntersectingThing2DsByPathTypeCollector(Thing2D topLevelThing2D, Thing2D subject) {
        super(topLevelThing2D, subject);
        typeToCollect = subject.getType() != null ?  subject.getType() : PathType.CUTOUT;
    }
        
    private IntersectingThing2DsByPathTypeCollector(Thing2D topLevelThing2D, Thing2D subject, Thing2D badThing2D, PathType typeToCollect) {
        super(topLevelThing2D, subject, badThing2D);
        this.typeToCollect = typeToCollect;
    }
    
    private IntersectingThing2DsByPathTypeCollector(Thing2D topLevelThing2D, Thing2D subject, Thing2D badThing2D) {
        super(topLevelThing2D, subject, badThing2D);
        typeToCollect = subject.getType() != null ?  subject.getType() : PathType.CUTOUT;
    }

    @Override
    protected void visitOneThing2D(final Thing2D thing2DToVisit) {
        // Types are compared with ==, so a null typeToCollect matches only things whose type is
        // also null, not every type.
        if(!thing2DToVisit.equals(topLevelThing2D) && !thing2DToVisit.equals(badThing2D) && thing2DToVisit.getType() == typeToCollect) {
            if(subject != null) {
                if(!thing2DToVisit.equals(subject) && Thing2DGeometryInterrogator.doPathsIntersect(subject, thing2DToVisit)) {
                    if(checkColor) {
                        // If either side lacks a silk colour, the intersecting thing is left out
                        // rather than compared.
                        if(thing2DToVisit.getColorComponent().getSilkColor() != null && subject.getColorComponent().getSilkColor() != null) {
                            
                            Color c1 = thing2DToVisit.getColorComponent().getColor();
                            Color c2 = subject.getColorComponent().getColor();
                            
                            // 65025 is 255 × 255, so Math.round(0.15f × 65025f) =
                            // Math.round(9753.75) = 9754 is the threshold given to
                            // ProtoSilkColor.isWithinNorm.
                            int threshold = Math.round(.15f * 65025f);
                            
                            if(ProtoSilkColor.isWithinNorm(c1, c2, threshold)) {
                                intersectingThing2Ds.add(thing2DToVisit);
                            }
                        }
                    } else {
                        intersectingThing2Ds.add(thing2DToVisit);
                    }
                }
            } else {
                if(Thing2DGeometryInterrogator.doPathsIntersect(topLevelThing2D, thing2DToVisit)) {
                    // Unlike the subject branch, this one compares colours without first checking
                    // for silk colours.
                    if(checkColor) {
                        Color c1 = thing2DToVisit.getColorComponent().getColor();
                        Color c2 = topLevelThing2D.getColorComponent().getColor();
                        int threshold = Math.round(.15f * 65025f);
                        if(ProtoSilkColor.isWithinNorm(c1, c2, threshold)) {
                            intersectingThing2Ds.add(thing2DToVisit);
                        }
                    } else {
                        intersectingThing2Ds.add(thing2DToVisit);
                    }
                }
            }
        }
    }
    
    /**
     * The type comes from the subject, or CUTOUT if it has none, and colour is not checked.
     */
    public static Set<Thing2D> get2DIntersects(Thing2D topLevelThing2D, Thing2D subject){
        IntersectingThing2DsByPathTypeCollector collector = new IntersectingThing2DsByPathTypeCollector(topLevelThing2D, subject);
        collector.visitThing2Ds(topLevelThing2D);
        return collector.getIntersectingThing2Ds();
    }
    
     /**
      * Counts the set from the matching get2DIntersects overload; each getNum variant below does
      * the same for its own overload.
      */
     public static int getNum2DIntersects(Thing2D topLevelThing2D, Thing2D subject){
        return get2DIntersects(topLevelThing2D, subject).size();
    }
    
    public static Set<Thing2D> get2DIntersects(Thing2D topLevelThing2D, Thing2D subject, PathType typeToCollect){
        IntersectingThing2DsByPathTypeCollector collector = new IntersectingThing2DsByPathTypeCollector(topLevelThing2D, subject, typeToCollect);
        collector.visitThing2Ds(topLevelThing2D);
        return collector.getIntersectingThing2Ds();
    }
    
    /**
     * With checkColor false this gives the same result as the three-argument get2DIntersects.
     */
    public static Set<Thing2D> get2DIntersectsWithinColor(Thing2D topLevelThing2D, Thing2D subject, PathType typeToCollect, boolean checkColor){
        IntersectingThing2DsByPathTypeCollector collector = new IntersectingThing2DsByPathTypeCollector(topLevelThing2D, subject, typeToCollect, checkColor);
        collector.visitThing2Ds(topLevelThing2D);
        return collector.getIntersectingThing2Ds();
    }
    
    /**
     * True when at least one thing passes the type, intersection and, if requested, colour tests.
     */
    public static boolean has2DIntersectsWithinColor(Thing2D topLevelThing2D, Thing2D subject, PathType typeToCollect, boolean checkColor){
        return get2DIntersectsWithinColor(topLevelThing2D, subject, typeToCollect, checkColor).size() > 0;
    }
    
    public static int getNum2DIntersects(Thing2D topLevelThing2D, Thing2D subject, PathType typeToCollect){
        return get2DIntersects(topLevelThing2D, subject, typeToCollect).size();
    }
    
    /**
     * Keeps only the type-matched intersections whose isOnBottom equals the subject's.
     */
    public static List<Thing2D> get2DIntersectsOnSameSide(Thing2D topLevelThing2D, Thing2D subject, PathType typeToCollect){
        List<Thing2D> thing2Ds = ListHelpers.asArrayList(get2DIntersects(topLevelThing2D, subject, typeToCollect));
        
        boolean onBottom = subject.isOnBottom();
        
        Thing2D t;
        int idx = thing2Ds.size();
        // Walking backwards lets remove(idx) drop an entry without shifting any entry still to be
        // checked.
        while(--idx >= 0){
            t = thing2Ds.get(idx);
            if(t.isOnBottom() != onBottom){
                thing2Ds.remove(idx);
            }
        }
        
        return thing2Ds;
    }
    
    /**
     * Graphics of both types are collected in two walks and merged into one list before the side
     * filter.
     */
    public static List<Thing2D> getGraphicsIntersectingAPEM(Thing2D topLevelThing2D, PEM pem){
        List<Thing2D> graphics = ListHelpers.asArrayList(get2DIntersects(topLevelThing2D, pem, PathType.GRAPHIC));
        List<Thing2D> manualGraphics = ListHelpers.asArrayList(get2DIntersects(topLevelThing2D, pem, PathType.MANUAL_PROCESS_GRAPHIC));
        
        graphics.addAll(manualGraphics);
        
        // A graphic is kept only when its isOnBottom equals whether the PEM is placed from the
        // bottom.
        boolean placedFromBottom = PEMInterrogator.isPlacedFromBottom(pem);
        
        int idx = graphics.size();
        Thing2D graphic;
        while(--idx >= 0){
            graphic = graphics.get(idx);
            if(graphic.isOnBottom() != placedFromBottom){
                graphics.remove(idx);
            }
        }
        
        return graphics;
    }
    
    public static boolean intersectsGraphicsInRoot(PEM pem){
        // Returns true when the list is empty, that is when no same-side graphic in the PEM's 2D
        // root intersects the PEM; doesNotIntersectsGraphicsInRoot returns the opposite.
        return getGraphicsIntersectingAPEM(pem.get2DRoot(), pem).isEmpty();
    }
    
    public static boolean doesNotIntersectsGraphicsInRoot(PEM pem){
        return !intersectsGraphicsInRoot(pem);
    }
    
    /**
     * The list is built from a set, so the count holds no repeated things.
     */
    public static int getNum2DIntersectsOnSameSide(Thing2D topLevelThing2D, Thing2D subject, PathType typeToCollect){
        return get2DIntersectsOnSameSide(topLevelThing2D, subject, typeToCollect).size();
    }
    
    /**
     * Uses the subject-derived type, as in get2DIntersects(topLevelThing2D, subject), and also
     * excludes badThing2D.
     */
    public static Set<Thing2D> get2DIntersects(Thing2D topLevelThing2D, Thing2D subject, Thing2D badThing2D){
        IntersectingThing2DsByPathTypeCollector collector = new IntersectingThing2DsByPathTypeCollector(topLevelThing2D, subject, badThing2D);
        collector.visitThing2Ds(topLevelThing2D);
        return collector.getIntersectingThing2Ds();
    }
    
    public static int getNum2DIntersects(Thing2D topLevelThing2D, Thing2D subject, Thing2D badThing2D){
        return get2DIntersects(topLevelThing2D, subject, badThing2D).size();
    }
    
    /**
     * Uses an explicit type and excludes badThing2D; colour is never checked on this path.
     */
    public static Set<Thing2D> get2DIntersects(Thing2D topLevelThing2D, Thing2D subject, Thing2D badThing2D, PathType typeToCollect){
        IntersectingThing2DsByPathTypeCollector collector = new IntersectingThing2DsByPathTypeCollector(topLevelThing2D, subject, badThing2D, typeToCollect);
        collector.visitThing2Ds(topLevelThing2D);
        return collector.getIntersectingThing2Ds();
    }
    
    public static int getNum2DIntersects(Thing2D topLevelThing2D, Thing2D subject, Thing2D badThing2D, PathType typeToCollect){
        return get2DIntersects(topLevelThing2D, subject, badThing2D, typeToCollect).size();
    }

}
