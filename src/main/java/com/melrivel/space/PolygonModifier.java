package com.melrivel.space;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;

public class PolygonModifier {

    /**
     * Puts the imparted polygon, in place, into the root 2D coordinates of the thing.
     * Does nothing if the thing has no 2D attachment.
     *
     * @param thing the thing to put the polygon in the root coords of
     * @param polygon the polygon to put in the root coords
     */
    public static void toRoot2DCoords(Thing2D thing, Polygon polygon) {
        Attachment2D a = thing.getAttach2D();

        if (null != a) {
            a.putPolygonInRoot2DCoords(polygon);
        }

    }


    /**
     * Currently does exactly what toRoot2DCoords does. Without a 2D attachment, the polygon is
     * left unchanged.
     */
    public static void toAdjustedRoot2DCoords(Thing2D thing, Polygon polygon) {
        Attachment2D a = thing.getAttach2D();

        if (null != a) {
            a.putPolygonInRoot2DCoords(polygon);
        }
    }

}
