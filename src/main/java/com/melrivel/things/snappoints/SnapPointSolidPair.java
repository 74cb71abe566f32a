/*
 * Pairs a main thick face with a paired face and gathers their projected 2D snap points from a
 * dimensioned view. Extraction rebuilds the list: the main face's points come first, then the
 * paired face's, each turned into a new SnapPoint2D at root coordinates with a copied ID. All
 * points are then shifted so the view's boundary centre becomes the origin. The bend direction
 * comes from the paired face when it is a PathBend.
 */
package com.melrivel.things.snappoints;

import com.melrivel.exceptions.NotFullyDefinedException;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.dimensionedviews.IsDimensionedView;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class SnapPointSolidPair implements ISnapPtSolidPair {

    private final ThickFace mainFace;
    private final ThickFace pairedFace;
    private final List<SnapPoint2D> snapPts;

    public SnapPointSolidPair(ThickFace mainFace, ThickFace pairedFace) {
        this.mainFace = mainFace;
        this.pairedFace = pairedFace;
        this.snapPts = new ArrayList<>();
    }

    @Override
    public List<SnapPoint2D> getSnapPts() {
        return snapPts;
    }

    @Override
    public boolean isEmpty() {
        return snapPts.isEmpty();
    }

    public void extractSnapPointsFrom(IsDimensionedView dimensionedView, LayerDrawOptions drawOptions) {
        // Clearing first stops repeated extraction from piling up points.
        snapPts.clear();
        dimensionedView.getProjectedSnapPts2DForFace(mainFace).forEach(snapPt -> addSnapPoint2D(snapPt));
        dimensionedView.getProjectedSnapPts2DForFace(pairedFace).forEach(snapPt -> addSnapPoint2D(snapPt));

        double[] center = dimensionedView.getLocalBoundaryComponent().getCenter(drawOptions);
        // The shift runs after both faces are added, so every point gets the same offset; with
        // centre (10, 5), a point at (12, 5) becomes (2, 0).
        snapPts.forEach(snapPt -> snapPt.subtractInPlace(center[0], center[1]));
    }

    private void addSnapPoint2D(SnapPoint2D snapPt) {
        // The list holds new SnapPoint2D objects, each with its own ID copy, rather than the
        // view's own points, so the shift above does not move the view's points.
        double[] pt = snapPt.toRootCoords();
        SnapPtID snapPtID = snapPt.getSnapPtID().copy();
        snapPts.add(new SnapPoint2D(pt, snapPtID));
    }

    public boolean hasUpBend() {
        // Only a PathBend paired face can give an up bend, and only when its angle is positive
        // beyond Constants.eps: 90 gives true, while 0 and -90 give false.
        if (hasPairedBend()) {
            try {
                double bendAngle = ((PathBend) pairedFace).bendAngleDeg();
                if (ScalarMath.isPositive(bendAngle, Constants.eps)) {
                    return true;
                }

                return false;
            } catch (NotFullyDefinedException ex) {
                Logger.getInstance().addEntry("debug", "PathBend does not have a proper bend angle set");
                // An invalid bend is not treated as an up bend.
                return false;
            }
        }

        return false;
    }

    public boolean hasDownBend() {
        // This is plain negation, so no paired bend, a zero angle or an undefined angle all count
        // as a down bend.
        return !hasUpBend();
    }

    private boolean hasPairedBend() {
        return (pairedFace instanceof PathBend) ? true : false;
    }

    public Stream<ThickFace> streamFaces() {
        // The main face is streamed first, then the paired face.
        return Stream.of(mainFace, pairedFace);
    }
}
