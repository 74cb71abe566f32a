/*
 * Keeps a face's 2D children fixed in view coordinates across a change to the face's root
 * coordinates. Storing converts each eligible child's root location to view space through the face
 * transform and records it under the child's ID in the inherited thing2DToCoordinateMap. Restoring
 * converts those points back with the transform the face has at that time and moves the children
 * there, so store must run before restore. A ThickFace is handled directly; any other 3D thing is
 * handled face by face through getFacesForStorage.
 */
package com.melrivel.formula.revisions;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.logger.Logger;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;

import java.awt.geom.Point2D;
import java.util.Map;
import java.util.Optional;

public class Thing2DViewCoordinatePreserverStrategy extends Thing2DCoordinatePreserverStrategy {

    @Override
    public void storeCoordinatesIn(Thing3D thing3D) {
        if (thing3D instanceof ThickFace) {
            storeCoordinatesInFace((ThickFace) thing3D);
        } else {
            getFacesForStorage(thing3D).forEach(f -> {
                storeCoordinatesInFace(f);
            });
        }

    }

    private void storeCoordinatesInFace(ThickFace f) {
        f.removeAllDerivedChildConnections();
        ToViewCoordinateTransform faceTrans = f.getFaceTrans();
        if (null != faceTrans) {
            // Only children that exist, are not transient, live in 2D and are not templates get a
            // stored position.
            f.getFlats().streamExistingNonTransientIn2D().
                    filter(child -> !child.getDesignTraits().isTemplate()).
                    forEachOrdered(child -> {
                        // Entries are keyed by child ID and this method never clears the map, so a
                        // later store for the same ID overwrites the point and other IDs stay.
                        thing2DToCoordinateMap.put(child.getID(), getChildLocationInView(child, faceTrans));
                    });
        } else {
            Logger.getInstance().addEntry("error", "this should never happen!");
        }
    }

    private Point2D getChildLocationInView(Thing2D child, ToViewCoordinateTransform faceTrans) {
        double[] loc = child.getAttach2D().getDLocation();
        return faceTrans.convertPointFromRootToView(new Point2D.Double(loc[0], loc[1]));
    }

    @Override
    public void restoreCoordinatesIn(Thing3D thing3D) {
        if (thing3D instanceof ThickFace) {
            restoreCoordinatesInFace((ThickFace) thing3D);
        } else {
            getFacesForStorage(thing3D).forEach(f -> {
                restoreCoordinatesInFace(f);
            });
        }
    }

    private void restoreCoordinatesInFace(ThickFace f) {
        ToViewCoordinateTransform faceTrans = f.getFaceTrans();
        // Every stored ID is looked up in this face. When several faces share one map, each face
        // logs a debug entry for the children that belong to the other faces.
        for (Map.Entry<String, Point2D> entry : thing2DToCoordinateMap.entrySet()) {
            Optional<Thing2D> child = ThingInterrogator.getThing2DWithID(f.getFlats(), entry.getKey());
            if (!child.isPresent()) {
                Logger.getInstance().addEntry("debug", "missing Thing2D: " + entry.getKey() + " in FaceFlats: "
                        + f.getFlats().getDisplayName());
            } else {
                Point2D point = faceTrans.convertPointFromViewToRoot(entry.getValue());
                child.get().updateLocation(point.getX(), point.getY());
            }
        }
    }
}
