/*
 * Keeps a face's user 2D children at the same offset from the nearest corner of the surrounding
 * bounds when they move to a new face. storeCoordinatesIn tags the first user child with a random
 * TransferID and records that child's offset. restoreCoordinatesIn must be called afterwards on
 * the same instance: it finds the tagged child again, recomputes the offset and moves every user
 * child by the difference.
 */
package com.melrivel.formula.revisions;

import com.melrivel.space.VecMath;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.utils.TransferID;
import com.melrivel.things.utils.TransientProperty;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * Records the offset of the closest surrounding bounds point and the closest point
 * relative to the 2D coordinate system.
 */
public class Thing2DClosestCornerPreserverStrategy extends Thing2DCoordinatePreserverStrategy {
    /**
     * State shared between the store and restore calls; if store finds no user children, the
     * TransferID stays null and restore then does nothing.
     */
    private Thing2DClosestCorner closestCorner = new Thing2DClosestCorner();
    
    public Thing2DClosestCornerPreserverStrategy() {}

    @Override
    public void storeCoordinatesIn(Thing3D thing3D) {
        if (thing3D instanceof ThickFace) {
            ThickFace f = (ThickFace) thing3D;
            f.removeAllDerivedChildConnections();
            List<Thing2D> userChildren = Thing2DExplorer.getUserChildren(f.getFlats());
            if (!userChildren.isEmpty()) {
                Thing2D child = userChildren.get(0);
                this.closestCorner.storeClosestCornerFor(child);
            }
        }
    }
    
    @Override
    public void restoreCoordinatesIn(Thing3D thing3D) {
        if (thing3D instanceof ThickFace) {
            ThickFace f = (ThickFace) thing3D;
            TransferID closestCornerID = this.closestCorner.getTransferID();
            if (null != closestCornerID && null != closestCornerID.getId()) {
                String id = closestCornerID.getId();
                Optional<Thing2D> closestThing2D = Thing2DExplorer
                        .streamChildren(f.getFlats())
                        .filter(getTransferIDFilter(id)).findFirst();
                if (closestThing2D.isPresent()) {
                    double[] newClosestCorner = Thing2DClosestCorner.calcClosestCornerFor(closestThing2D.get(), true);
                    // Example: a stored offset of (3, 4) and a new offset of (5, 4) give (2, 0);
                    // subtracting it moves each child by -2 in x, which brings the tagged child's
                    // offset back to (3, 4).
                    double[] offset = VecMath.subtract(newClosestCorner, this.closestCorner.getClosestCorner());
                    Thing2DExplorer.getUserChildren(f.getFlats()).forEach(child -> {
                        double[] newLoc = VecMath.subtract(child.getDLocation(), offset);
                        child.updateLocation(newLoc[0], newLoc[1]);
                    });
                }
            }
        }
    }

    /**
     * Matches children whose transient property named TransferID carries the given id; children
     * without that property are rejected.
     */
    private Predicate<Thing2D> getTransferIDFilter(final String closestCornerID) {
        return (child) -> {
            Optional<TransientProperty> property = child.getTransientPropertyByName("TransferID");
            if (!property.isPresent()) {
                return false;
            }
            TransferID childID = (TransferID) property.get();
            return closestCornerID.equals(childID.getId());
        };
    }
}
