/*
 * Produces snap points for a projected view from ProjectedViewSnapPtFactory rather than from
 * makeSnapPts. createSnapPtsForUpdate and calcSnapPt2Ds both route to the factory and pass the
 * draw options through. The thing must be an IsProjectedView whose validate passes, otherwise an
 * empty list is returned.
 */
package com.melrivel.things.snappoints.calculators;

import com.melrivel.things.snappoints.ProjectedViewSnapPtFactory;
import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPtID;
import com.melrivel.things.thing2d.IsProjectedView;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class ProjectedViewSnapPtCalculator extends DefaultSnapPtCalculator {

    public ProjectedViewSnapPtCalculator(Thing2D thing) {
        super(thing);
    }

    @Override
    public Stream<SnapPoint2D> createSnapPtsForUpdate(SnapPtID snapPtID, boolean addBoundingSnapPts, LayerDrawOptions drawOptions) {        
        // addBoundingSnapPts is passed along, but calcSnapPt2Ds here does not use it. makeSnapPts
        // is not overridden, so direct calls to it still get the inherited default points.
        return calcSnapPt2Ds(snapPtID, drawOptions, addBoundingSnapPts).stream();
    }

    @Override
    public List<SnapPoint2D> calcSnapPt2Ds(SnapPtID snapPtID, LayerDrawOptions drawOptions, boolean addBoundingSnapPts) {

        return thingRef.getObserver()
                .filter(IsProjectedView.class::isInstance)
                .map(IsProjectedView.class::cast)
                .filter(IsProjectedView::validate)
                .map(projectedView -> ProjectedViewSnapPtFactory.createProjectedSnapPt2Ds(projectedView, drawOptions))
                .orElse(new ArrayList<>());
        
    }

}
