/*
 * Finds a weld in an assembly by ID, taking the first collected weld that passes the ID's filter.
 * One lookup collects through getAllWeldsInThing3DOnly and the other through getAllWeldsInThing3D.
 * Both return empty when nothing matches.
 */
package com.melrivel.things.welds;

import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.id.ID;

import java.util.Optional;
import java.util.function.Predicate;

public class WeldByIDRetriever {
    
    public static Optional<Weld> findWeldByIDInAssemblyOnly(Assembly assembly, ID weldID) {
        // The ID supplies its own predicate, so matching rules live in the ID class.
        Predicate<Thing> idFilter = weldID.getIdFilter();
        
        return WeldCollector.getAllWeldsInThing3DOnly(assembly).stream()
                .filter(idFilter)
                .findFirst();
    }
    
    public static Optional<Weld> findWeldByIDInAssembly(Assembly assembly, ID weldID) {
        Predicate<Thing> idFilter = weldID.getIdFilter();
        
        return WeldCollector.getAllWeldsInThing3D(assembly).stream()
                .filter(idFilter)
                .findFirst();
    }
}
