/*
 * Reports faces whose direct-printed graphics sit on a part too large for the direct-printing
 * area. checkThisFace first asks whether any side both carries graphics and is set for direct
 * printing. getPrinterConstraintErrors then compares the part's bounding box with the printing
 * box, with a second try that exchanges max X and Y. getGraphics picks which side's graphics the
 * result names.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.DirectDimensionalResult;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.geom.twodimensional.AxisAlignedBoundingBox;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;

import java.util.ArrayList;
import java.util.List;

public class DirectPrintDimensionalConstraintsChecker extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof ThickFace) {
            ThickFace face = (ThickFace) thing3DToCheck;
            designCheckInfo.addResult(checkThisFace(face));
        }

    }

    private DirectDimensionalResult checkThisFace(ThickFace face) {

        DirectDimensionalResult directDimensionalConstraintsResult = null;

        if (hasGraphicOnDirectPrintSide(face)) {

            directDimensionalConstraintsResult = getPrinterConstraintErrors(face, face.getFlats());

        }
        return directDimensionalConstraintsResult;
    }

    /**
     * Side flag true is paired with bottom direct printing and false with top, so graphics on a
     * side that is not direct printed do not trigger the dimension test.
     */
    private static boolean hasGraphicOnDirectPrintSide(ThickFace face) {

        return (ThingInterrogator.hasGraphicsOnSide(face, true) && face.isBottomDirectPrinting())
                || (ThingInterrogator.hasGraphicsOnSide(face, false) && face.isTopDirectPrinting());

    }

    /**
     * Returns null when the part fits either way or when no graphics are found. Otherwise it
     * returns an ERROR result carrying the fixed message and the chosen graphics.
     */
    public static DirectDimensionalResult  getPrinterConstraintErrors(ThickFace  f, Thing2D t) {
        DirectDimensionalResult  directDimensionalConstraintsResult = null;

        AxisAlignedBoundingBox partAABB = f.buildAABBFrom3DExtents(new SolidsToNotDraw());
        AxisAlignedBoundingBox directPrintAABB = AxisAlignedBoundingBox.getDirectPrintingAABB(f.getParser());

        //first test the normal case
        if (!directPrintAABB.containsAABB(partAABB)) {
            //now test the swapped case
            Value maxX = partAABB.getMax().getX();
            Value maxY = partAABB.getMax().getY();
            Value maxZ = partAABB.getMax().getZ();
            // Only the max X and Y values change places, and the min corner is kept. For example,
            // a part with max (30, 10) fails a box allowing X to 20 and Y to 40, but the swapped
            // max (10, 30) fits.
            ValuePoint3D max = new ValuePoint3D(maxY, maxX, maxZ);
            AxisAlignedBoundingBox swappedAABB = new AxisAlignedBoundingBox(partAABB.getMin(), max);

            if (!directPrintAABB.containsAABB(swappedAABB)) {
                //we have an error
                List<Thing2D> graphics = getGraphics(f);
                // An oversized part with no graphics on the chosen side yields no result.
                if (!graphics.isEmpty()) {
                    String errorMessage = getDimensionConstraintsErrorMessage();
                    directDimensionalConstraintsResult = new DirectDimensionalResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR, errorMessage, graphics);
                }
            }
        }

        return directDimensionalConstraintsResult;
    }

    private static List<Thing2D> getGraphics(ThickFace f) {

        // When both sides are direct printing, the top side's graphics are reported unless it has none.
        if (f.isTopDirectPrinting() && (!f.isBottomDirectPrinting() || ThingInterrogator.hasGraphicsOnSide(f, false))) {

            return ThingExplorer.getGraphicsOnSide(f, false);
        } else if (f.isBottomDirectPrinting()) {
            return ThingExplorer.getGraphicsOnSide(f, true);
        } else {
            return new ArrayList<Thing2D>();
        }

    }

    /**
     * The limits in this text are fixed strings and are not read from the direct-printing box used
     * for the test.
     */
    private static String getDimensionConstraintsErrorMessage() {
        return "<b>Dimensional Constraint</b>:"
                + " The dimensions of your part violate the dimensional constraints of our direct digital printing, which are "
                + "<br>Direct Color Printing dimension constraints: "
                + "<br><br>Max Height: 24\" (609.60mm) "
                + "<br>Max Width: 46\" (1168.40mm) "
                + "<br>Max Depth: 46\" (1168.40mm) "
                + "<br><br>Please switch your graphics to silkscreen by editing the face on which you have graphics, and selecting Graphics->Convert to Silkscreening.";
    }

}
