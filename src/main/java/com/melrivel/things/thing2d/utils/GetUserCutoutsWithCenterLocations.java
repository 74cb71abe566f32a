package com.melrivel.things.thing2d.utils;

import com.melrivel.things.Assembly;
import com.melrivel.things.attachments.Connectable.CONNECTION_TYPE;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.visitors.FaceCollectorStrategy;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Assumes path outlines around each cutout - user cutout may have a CutoutCollectionPath its child, so flatten that out and get the children locations of
 * user cutouts
 */
public final class GetUserCutoutsWithCenterLocations {

    /**
     * Relative to Assembly
     *
     * @param assembly
     * @return cutouts with center Locations Relative to assembly
     */
    public static Map<Thing2D, double[]> getLocationsInAbsolute(Assembly assembly) {
        final Map<Thing2D, double[]> locations = new HashMap<>();
        final List<ThickFace> faces = FaceCollectorStrategy.findPickableExistingFaces(assembly);
        // One buffer is refilled for every thing; all three entries are written before each use.
        final double[] center = new double[3];

        for (ThickFace face : faces) {
            for (Thing2D t : Thing2DExplorer.getChildren(face.getFlats())) {
                // Must not be template
                if (!t.getDesignTraits().isTemplate()) {
                    final Rectangle2D rect;
                    // Assemblies use their existing border, while other things rebuild their rect
                    // bounds first so the border read next is current.
                    if (Thing2DInterrogator.isAssembly(t)) {
                        rect = t.getLocalBoundaryComponent().getBorder();
                    } else {
                        t.makeRectBounds();
                        rect = t.getLocalBoundaryComponent().getBorder();
                    }

                    center[0] = rect.getCenterX();
                    center[1] = rect.getCenterY();
                    // The center lies in the thing's own plane, so z is 0.
                    center[2] = 0;

                    // Converts the local center into assembly coordinates, following bent
                    // connections.
                    double[] absolutes = t.getCoordinateTransformerD().getLocationRelativeTo(center,
                                                                                             assembly,
                                                                                             CONNECTION_TYPE.BENT,
                                                                                             true);
                    // Keyed by thing, so a thing reached twice keeps the location from its last
                    // visit.
                    locations.put(t, absolutes);
                }
            }
        }

        return locations;
    }

}
