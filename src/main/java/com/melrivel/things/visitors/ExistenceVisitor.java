/*
 * Decides whether a Thing3D is live by walking up its parent chain towards a stop reference,
 * failing as soon as any level or its parent connection is marked as not existing. Each static
 * helper builds a new visitor per check, with the thing's parent assembly as the stop. The list
 * and set helpers return the first live entry.
 */
package com.melrivel.things.visitors;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.footprints.Footprint;

import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 *
 * Specific for the Thing3D
 */
public class ExistenceVisitor {
    private final Optional<? extends Thing> stopReference;
    /**
     * Starts true and only ever turns false, so one instance serves a single walk.
     */
    private boolean exists;

    public boolean isExists() {
        return exists;
    }

    /**
     * stopReference should be a local top level reference
     * @param stopReference
     * is the parent tree fully active
     */
    public ExistenceVisitor(Optional<? extends Thing> stopReference) {
        this.stopReference = stopReference;
        exists = true;
    }

    /**
     * goes back up the parent tree thru all connections
     * @param bottomLevelThing3D
     * @throws ObjectNotFoundException
     */
    private void visitThing3Ds(Thing3D bottomLevelThing3D) throws ObjectNotFoundException {
        
        // Once a lower level has failed, the next recursive call returns here, so the walk ends at
        // the first level that does not exist.
        if (!exists) return;
        
        if (bottomLevelThing3D == null) {
            String refStr = stopReference.map(Thing::toString).orElse("");
            throw new ObjectNotFoundException("Could not find a reference to "
                    + refStr + " in " + bottomLevelThing3D
                    + " parent tree");
        }
                
        // With an empty stop reference nothing is checked and the result stays true; for C whose
        // parent is B whose parent is the stop A, C and B are checked and A is not.
        if (stopReference.isPresent() && !bottomLevelThing3D.equals(stopReference.get())) {
            visitOneThing3D(bottomLevelThing3D);
            
            Thing parent = bottomLevelThing3D.getParent();
            // Any parent that is not a Thing3D, whether a Footprint or null, ends the walk with
            // the result so far.
            if (parent instanceof Thing3D) {
                visitThing3Ds((Thing3D) parent);
            } else if (parent instanceof Footprint) {
                /* Ignore 
                * a Footprint parent is not followed up the tree here
                */
            }
        }
    }

    private void visitOneThing3D(Thing3D thing3DToVisit) {
        if ( ! thing3DToVisit.isExist()
                || !thing3DToVisit.getParentConnection().isExist()) {
            this.exists = false;
        }
    }

    public static boolean doesThing3DExist(Thing3D thing3D) throws ObjectNotFoundException {
        ExistenceVisitor visitor = new ExistenceVisitor(thing3D.getParentAssembly());
        visitor.visitThing3Ds(thing3D);
        return visitor.isExists();
    }
    
    /**
     * Returns the first element in list order whose chain exists, or null when the list is empty
     * or none exists; an ObjectNotFoundException from any element ends the search.
     */
    public static Thing3D getExistingThing3DFromList(List<? extends Thing3D> thing3Ds) throws ObjectNotFoundException {
        for (Thing3D thing3D : thing3Ds) {
            if ( doesThing3DExist(thing3D) ) {
                return thing3D;
            }
        }
        return null;
    }

    /**
     * Same search as the List overload, so which live element wins follows the set's iteration
     * order.
     */
    public static Thing3D getExistingThing3DFromList(Set<? extends Thing3D> thing3Ds) throws ObjectNotFoundException {
        for (Thing3D thing3D : thing3Ds) {
            if ( doesThing3DExist(thing3D) ) {
                return thing3D;
            }
        }
        return null;
    }
}
