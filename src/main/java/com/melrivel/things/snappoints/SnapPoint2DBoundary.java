/*
 * Caches the bounding rectangle of a snap point for each parent, so that repeated lookups skip the
 * coordinate transform. getRect builds a key from the parent's ID and a transformation key,
 * computes and stores the rectangle on a miss, and returns the stored one. doRegen drops the whole
 * map, so the next call recomputes.
 */
package com.melrivel.things.snappoints;

import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.components.TransformationComponent;
import com.melrivel.things.thing2d.Thing2D;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SnapPoint2DBoundary {

    private Map<Integer, Rectangle2D> rectMap;
    private SnapPoint2D snapPoint2d;

    public SnapPoint2DBoundary(SnapPoint2D snapPoint2d) {
        this.snapPoint2d = snapPoint2d;
    }

    // drops all cached rectangles
    public void doRegen() {
        if (null != this.rectMap) {
            this.rectMap.clear();
            this.rectMap = null;
        }

    }

    public Rectangle2D getRect(Thing2D parent) {
        if (snapPoint2d == null) {
            // Without a snap point, a fresh unit rectangle is returned and nothing is cached.
            return new Rectangle2D.Double(0, 0, 1, 1);
        }

        int key = createRectToParentKey(parent);

        Map<Integer, Rectangle2D> rectMap = getRectMap();

        if (!rectMap.containsKey(key)) {
            if (null == parent) {
                // With no parent, the snap point's local rectangle is stored unchanged.
                rectMap.put(key, this.snapPoint2d.getRelativeBoundaryComponent().getFromLocalRect());
            } else {
                List<double[]> bounds = this.snapPoint2d.getRelativeBoundaryComponent().getFromLocalBounds();
                bounds = this.snapPoint2d.getTransformationComponent().getCoordinateTransformerD().getLocationsRelativeTo(bounds, parent, Connectable.CONNECTION_TYPE.AS_IS);

                // Corner 0 is the origin and corner 2 is the opposite corner: (2,3) and (7,9) give
                // width 5 and height 6.
                Double x = bounds.get(0)[0];
                Double y = bounds.get(0)[1];
                Double w = bounds.get(2)[0] - x;
                Double h = bounds.get(2)[1] - y;

                rectMap.put(key, new Rectangle2D.Double(x, y, w, h));
            }
        }
        return this.rectMap.get(key);
    }

    public Map<Integer, Rectangle2D> getRectMap() {
        if (null == this.rectMap) {
            this.rectMap = new HashMap<>();
        }
        return this.rectMap;
    }

    private int createRectToParentKey(Thing parent) {
        // With a null parent, the key is only the transformation key.
        int key = 0;
        if (null != parent) {
            key += parent.getID().hashCode();
        }

        key += TransformationComponent.createKey(snapPoint2d, parent, Connectable.CONNECTION_TYPE.AS_IS, false);

        return key;
    }
}
