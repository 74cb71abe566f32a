/*
 * Collects welds by running a weld collector strategy over a Thing3D with Thing3DVisitor.visit.
 * The strategy pulls matching welds from each assembly it visits. The "Only" methods use
 * AssemblyOnlyWeldCollectorStrategy, and the others use AllWeldCollectorStrategy, which differ in
 * which connections they follow. The "Existing" methods run the same collection and then keep only
 * welds whose isExist is true.
 */
package com.melrivel.things.welds;

import com.melrivel.things.Thing3D;
import com.melrivel.things.visitors.Thing3DVisitor;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Class to collect Welds inside a Thing
 */
public class WeldCollector {

    /**
     * This delegates to the two-argument overload, which uses AssemblyOnlyWeldCollectorStrategy.
     */
    public static List<Weld> getAllWeldsInThing3DOnly(Thing3D thing3D) {
        return getAllWeldsInThing3DOnly(thing3D, Weld.class);
    }

    public static <WeldExtension extends Weld> List<WeldExtension> getAllWeldsInThing3DOnly(Thing3D thing3D, Class<WeldExtension> weldsToCollect) {
        // A new strategy per call, so its accumulated list is never shared between calls.
        AssemblyOnlyWeldCollectorStrategy<WeldExtension> strategy = new AssemblyOnlyWeldCollectorStrategy<>(weldsToCollect);
        Thing3DVisitor.visit(strategy, thing3D);
        return strategy.getWelds(); 
    }

    public static List<Weld> getAllWeldsInThing3D(Thing3D thing3D) {
        // Weld.class matches every weld subclass, so all welds reached are returned.
        return getWeldsInThing3D(thing3D, Weld.class);
    }

    ////////////////////////////////////
    //Get Existing weld helper methods//
    ////////////////////////////////////
    public static List<Weld> getExistingWeldsInThing3D(Thing3D thing3D) {
        // Collects first, then drops welds failing isExist, such as one with no face or an empty
        // other-part ID.
        return getWeldsInThing3D(thing3D, Weld.class)
                .stream()
                .filter(weld -> weld.isExist())
                .collect(Collectors.toList());
    }
    
    public static List<Weld> getExistingWeldsInThing3D(Thing3D thing3D, Class<? extends Weld> weldsToCollect) {
        return getWeldsInThing3D(thing3D, weldsToCollect)
                .stream()
                .filter(weld -> weld.isExist())
                .collect(Collectors.toList());
    }
    
    /**
     * A weld is kept when it is assignable to any class in the list.
     */
    public static List<Weld> getExistingWeldsInThing3D(Thing3D thing3D, List<Class<? extends Weld>> weldsToCollect) {
        return getWeldsInThing3D(thing3D, weldsToCollect)
                .stream()
                .filter(weld -> weld.isExist())
                .collect(Collectors.toList());
    }

    /////////////////////////////////
    //Collect Welds of Thing3D     //
    //-leave this as the last method//
    /////////////////////////////////
    public static List<Weld> getWeldsInThing3D(Thing3D thing3D, Class<? extends Weld> weldsToCollect) {
        AllWeldCollectorStrategy strategy = new AllWeldCollectorStrategy(weldsToCollect);
        Thing3DVisitor.visit(strategy, thing3D);
        return  strategy.getWelds(); 
    }

    public static List<Weld> getWeldsInThing3D(Thing3D thing3D, List<Class<? extends Weld>> weldsToCollect) {
        AllWeldCollectorStrategy strategy = new AllWeldCollectorStrategy(weldsToCollect);
        Thing3DVisitor.visit(strategy, thing3D);
        return  strategy.getWelds(); 
    }
}
