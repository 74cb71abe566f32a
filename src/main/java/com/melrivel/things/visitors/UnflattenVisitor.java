/*
 * Walks every existing non-transient Thing3D under a top-level Thing, sets the flat state of each
 * Hinge and PathBend, and then redraws their child connections. With no bend list, every bend is
 * unflattened. With a list, listed bends are unflattened and unlisted bends are set flat. Each
 * performOn builds a fresh visitor, so a list never carries over between calls.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Hinge;
import com.melrivel.things.solids.faces.PathBend;

import java.util.ArrayList;
import java.util.Collection;

public class UnflattenVisitor {

    /**
     * Entries are matched against a bend's name, ID or in-parent ID, and addBendToUnFlatten drops
     * nulls and duplicates before they get here.
     */
    private final Collection<String> bendsToUnFlatten;

    private UnflattenVisitor() {
        bendsToUnFlatten = new ArrayList<>();
    }

    private void visitAThing3D(Thing3D thing3DToVisit) {
        if (thing3DToVisit instanceof Hinge || thing3DToVisit instanceof PathBend) {
            boolean hasBendToUnflatten;
            if (null == bendsToUnFlatten || bendsToUnFlatten.isEmpty()) {
                // unflat everything
                thing3DToVisit.setFlat(false);
            } else {
                // check if it is in the unflat list
                hasBendToUnflatten = bendsToUnFlatten.contains(thing3DToVisit.getName())
                        || bendsToUnFlatten.contains(thing3DToVisit.getID())
                        || bendsToUnFlatten.contains(thing3DToVisit.getInParentID());
                // With the list ["B1"], a hinge named B1 gets setFlat(false) and a hinge named B2
                // gets setFlat(true).
                thing3DToVisit.setFlat(!hasBendToUnflatten);
            }

            Solid solid = (Solid) thing3DToVisit;
            // Display lists are rebuilt after the flat state changes.
            solid.getChildConnections().forEach(c -> c.redrawDisplayLists());
        }
    }

    public void addBendToUnFlatten(String bendToUnFlatten) {
        if (null != bendToUnFlatten && !bendsToUnFlatten.contains(bendToUnFlatten)) {
            bendsToUnFlatten.add(bendToUnFlatten);
        }
    }

    public void addBendsToUnFlatten(Collection<String> bendsToUnFlatten) {
        // The parameter shadows the field, so this loop runs over the argument and passes each
        // element through addBendToUnFlatten.
        bendsToUnFlatten.forEach(bendToUnFlatten -> addBendToUnFlatten(bendToUnFlatten));
    }

    public static void performOn(Thing topLevelThing){
        if(topLevelThing == null){return;}
        UnflattenVisitor visitor = new UnflattenVisitor();
        topLevelThing.streamExistingNonTransient()
                .filter(child -> child instanceof Thing3D)
                .map(child -> (Thing3D)child)
                .forEach(child -> visitor.visitAThing3D(child));
    }

    public static void performOn(Thing topLevelThing, Collection<String> bendsToUnflatten){
        if(topLevelThing == null){return;}
        UnflattenVisitor visitor = new UnflattenVisitor();
        visitor.addBendsToUnFlatten(bendsToUnflatten);
        topLevelThing.streamExistingNonTransient()
                .filter(child -> child instanceof Thing3D)
                .map(child -> (Thing3D)child)
                .forEach(child -> visitor.visitAThing3D(child));
    }

}
