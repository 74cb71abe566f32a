/*
 * Caches, for one circle dimension line, two values: the root-coordinate location of the circle it
 * measures and its measured radius or diameter. doRegen only marks the cache stale. The next call
 * to either getter runs doImmediateRegen, which recomputes both values and clears the flag, so
 * doRegen must be called whenever the circle or display mode changes. The circle comes from the
 * dimension's reference. For a flat-pattern attachment in a non-flat-pattern root, the same id is
 * looked up in the parent part's flat pattern instead.
 */
package com.melrivel.things.thing2d.dimensionLine;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.logger.Logger;
import com.melrivel.space.DoubleValuePoint2D;
import com.melrivel.things.Part;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.callout.ICalloutThing;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.Circle;

import java.util.Optional;

/**
 * This is a cache parasite for a {@link CircleDimensionLine}
 *
 */
class CircleDimensionLineCache {

    /**
     * Starts at the origin and keeps its last computed point whenever no circle is found, because
     * setEndInRoot only runs when one is.
     */
    private DoubleValuePoint2D endInRoot = new DoubleValuePoint2D(0.0, 0.0);

    /**
     * Holds the radius, or twice the radius when the diameter is shown: a radius of 5 gives 5 or
     * 10. It stays 0.0 until the first regen.
     */
    private double measuredValue;
    /**
     * A single flag covers both cached values. Whichever getter runs first recalculates both values
     * and then clears it.
     */
    private boolean regenCache;


    /**
     * Only marks the cache stale and does no work itself. The flag starts false, so getters called
     * before any doRegen return the initial values.
     */
    public void doRegen() {
        regenCache = true;
    }

    
    public DoubleValuePoint2D getEndInRoot(CircleDimensionLine dimension) {
        if (regenCache) {
            doImmediateRegen(dimension);
        }
        return endInRoot;
    }

    private void setEndInRoot(DoubleValuePoint2D endInRoot) {
        this.endInRoot = endInRoot;
    }

    private void recalcEndInRoot(CircleDimensionLine dimension) {
        // An empty result at any step leaves endInRoot unchanged.
        findCorrectCircle(dimension)
                .map(ICalloutThing::toRoot2DCoords)
                .map(DoubleValuePoint2D::new)
                .ifPresent(this::setEndInRoot);
        if (null == endInRoot) {
            Logger.getInstance().addEntry("error", "Trying to calculate the end location in the root and we can't find the circle in the "
                    + "flattpattern or the circle reference in the face is wrong! Both of these issues should not exist at this point.");
        }
    }


    private Optional<Circle> findCorrectCircle(CircleDimensionLine dimension) {
        ThingIDReference<Circle> circle = dimension.getCircleRef();
        if (!circle.refExists()) {
            return Optional.empty();
        }

        
        // The reference alone cannot be used here, so the circle is fetched by its id from the
        // owning part's flat pattern.
        if (isFlatpatternDimensionWhichLivesInPdaModel(dimension)) {
            // Empty when the dimension has no parent part, or when the lookup finds something that
            // is not a Circle.
            return dimension.getParentPart()
                    .map(Part::getFlatpattern)
                    .map(flatpattern -> ThingExplorer.getThingInFlatpattern(circle.getId(), Circle.class, flatpattern))
                    .filter(Circle.class::isInstance)
                    .map(Circle.class::cast);
        }
        return circle.getRef();
    }

    /**
     * Whether the dimension has a flat pattern attachment while its 2D root
     * is not a flat pattern.
     */
    private static boolean isFlatpatternDimensionWhichLivesInPdaModel(CircleDimensionLine dimension) {
        Attachment2D attachment = dimension.getAttach2D();
        if (null == attachment) {
            return false;
        }
        return attachment.isFlatpatternAttachment() && !(dimension.get2DRoot() instanceof FlatpatternThing2D);
    }

    
    /**
     * Recomputes both values regardless of the flag, so callers can force a refresh without
     * calling doRegen first.
     */
    void doImmediateRegen(CircleDimensionLine dimension) {
        recalcEndInRoot(dimension);
        recalcMeasuredValue(dimension);
        regenCache = false;
    }

    double getMeasureValue(CircleDimensionLine dimension) {
        if (regenCache) {
            doImmediateRegen(dimension);
        }
        return measuredValue;
    }

    private void recalcMeasuredValue(CircleDimensionLine dimension) {
        Optional<Circle> dimensionCircle = dimension.getDimensionCircle();
        // Without a circle, the previous measured value is kept.
        if (!dimensionCircle.isPresent()) {
            return;
        }

        double radius = dimensionCircle.get().getRadius().getVal();
        if (dimension.isShowDiameter()) {
            measuredValue = radius * 2.0;
        } else {
            measuredValue = radius;
        }
    }

}
