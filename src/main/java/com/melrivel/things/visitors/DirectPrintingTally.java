package com.melrivel.things.visitors;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.geom.twodimensional.AreaFactory;
import com.melrivel.geom.twodimensional.AreaInterrogator;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;

import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.List;

/**
 * Tallies direct-printed face sides; each qualifying side adds one width/height pair and 1 to
 * quantity.
 */
public class DirectPrintingTally {
    private List<Point2D.Double> getWidthHeightsForPrinting() {
        return widthHeightsForPrinting;
    }

    public int getQuantity() {
        return quantity;
    }

    private final List<Point2D.Double> widthHeightsForPrinting = new LinkedList<>();
    private int quantity = 0;

    /**
     * A face printed on both sides counts twice and adds its width and height twice; calling this
     * again on the same face tallies it again.
     */
    public void doTallyOnFace(ThickFace face) {
        /* direct printing applies only if the face has these process graphics on it.
         *
         * Get the top and bottom graphics separately, as each side is tallied on its own.
         */
        List<Thing2D> topGraphics = ThingExplorer.getGraphicsOnSide(face, false);
        // The flag passed is true for the bottom side and false for the top.
        List<Thing2D> bottomGraphics = ThingExplorer.getGraphicsOnSide(face, true);

        /* trim out graphic objects that don't lie on the face */
        Area faceArea = AreaFactory.getAreaOfOutline(face);
        // Graphics outside the face outline are removed before the checks, so they cannot make a
        // side count.
        topGraphics.removeIf(g -> AreaInterrogator.outsideBoundary(faceArea, g));
        bottomGraphics.removeIf(g -> AreaInterrogator.outsideBoundary(faceArea, g));

        // Tally the top side, if the face permits and has any process graphics on it
        if (face.isTopDirectPrinting() &&
                (ThingInterrogator.hasNonEmptyType(topGraphics, PathType.GRAPHIC, ThickFace.SIDE_SEARCH_FLAG.TOP)
                    || ThingInterrogator.hasNonEmptyType(topGraphics, PathType.MANUAL_PROCESS_GRAPHIC, ThickFace.SIDE_SEARCH_FLAG.TOP))) {

            widthHeightsForPrinting.add(new Point2D.Double(face.getWidth().doubleValue(), face.getHeight().doubleValue()));
            quantity += 1;
        }

        // Tally the bottom side, if the face permits and has any process graphics on it
        if (face.isBottomDirectPrinting() &&
                (ThingInterrogator.hasNonEmptyType(bottomGraphics, PathType.GRAPHIC, ThickFace.SIDE_SEARCH_FLAG.BOTTOM)
                        || ThingInterrogator.hasNonEmptyType(bottomGraphics, PathType.MANUAL_PROCESS_GRAPHIC, ThickFace.SIDE_SEARCH_FLAG.BOTTOM))) {

            widthHeightsForPrinting.add(new Point2D.Double(face.getWidth().doubleValue(), face.getHeight().doubleValue()));
            quantity += 1;
        }
    }

    public static List<Point2D.Double> getWidthHeightsForPrinting(Thing3D thing3DToVisit) {
        DirectPrintingTally tally = new DirectPrintingTally();

        // A fresh tally per call keeps results from piling up across calls.
        ThingExplorer.getPathFaces(thing3DToVisit).stream().forEach(face -> tally.doTallyOnFace(face));

        return tally.getWidthHeightsForPrinting();
    }

    public static int getQuantityInThing3D(Thing3D thing3DToVisit) {
        DirectPrintingTally tally = new DirectPrintingTally();
        ThingExplorer.getPathFaces(thing3DToVisit).stream().forEach(face -> tally.doTallyOnFace(face));

        return tally.getQuantity();
    }
}
