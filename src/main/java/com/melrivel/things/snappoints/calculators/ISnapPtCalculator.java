/*
 * Contract for objects that compute 2D snap points for a thing, bound through setThing, with
 * variants for plain calculation, draw-option-aware calculation and updates.
 */
package com.melrivel.things.snappoints.calculators;

import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

public interface ISnapPtCalculator {

    void setThing(Thing2D thing);
    
    boolean hasThing();
            
    List<SnapPoint2D> updateSnapPts(LayerDrawOptions drawOptions);

    Stream<SnapPoint2D> createSnapPtsForUpdate(SnapPtID snapPtID, boolean addBoundingSnapPts, LayerDrawOptions drawOptions);

    /**
     * By default drawOptions is ignored and the call simply forwards to makeSnapPts with the
     * arguments reordered. Calculators that need draw options, such as the projected-view one,
     * override this.
     */
    default List<SnapPoint2D> calcSnapPt2Ds(SnapPtID snapPtID, LayerDrawOptions drawOptions, boolean addBoundingSnapPts) {
        return makeSnapPts(snapPtID, addBoundingSnapPts);

    }

    List<SnapPoint2D> makeSnapPts(SnapPtID snapPtID, boolean addBoundingSnapPts);

    void addCenterNOriginSnapPts(List<SnapPoint2D> snapPts, SnapPtID snapPtID);

    /**
     * Both bounding-point factories return an Optional rather than a point, so callers must handle
     * the empty case; the second also takes a Visibility.
     */
    Optional<SnapPoint2D> makeBoundingSnapPt(double[] pt, String name);

    Optional<SnapPoint2D> makeBoundingSnapPt2D(double[] pt, String name, Visibility vis);

    void addBoundingSnapPts(List<SnapPoint2D> snapPts, SnapPtID snapPtID);
    
}
