/*
 * Re-anchors snap-point dimension lines inside a 3D view, which is held weakly. Unlike the other
 * strategies, it supplies its own stream of lines: every SnapPtDimensionLine found in the view's
 * 2D content, or none once the view is gone. Every ID is accepted, and each line is its own model
 * copy.
 */
package com.melrivel.things.snappoints.references;

import com.melrivel.things.thing2d.dimensionLine.SnapPtDimensionLine;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.utils.WeakObserver;

import java.util.Optional;
import java.util.stream.Stream;

public class SnapPtDimensionLineInViewThing3DFixerStrategy extends SnapPtDimensionLineFixerStrategy {

    private final WeakObserver<ViewThing3D> viewThing3D;

    public SnapPtDimensionLineInViewThing3DFixerStrategy(ViewThing3D view) {
        this.viewThing3D = new WeakObserver<ViewThing3D>().setObserver(view);
    }

    @Override
    protected Stream<SnapPtDimensionLine> streamDimensionLinesToFix() {
        return getRootThing2D()
                .map(root -> root.streamExistingByClassIn2D(SnapPtDimensionLine.class))
                .orElse(Stream.empty());
    }

    @Override
    protected Optional<ViewThing3D> getRootThing2D() {
        if (this.viewThing3D.observerExists()) {
            return this.viewThing3D.getObserver();
        }
        return Optional.empty();
    }

    @Override
    protected boolean isValidIDForFixer(String id) {
        return true;
    }

    @Override
    protected Optional<SnapPtDimensionLine> getDimensionLineInModel(SnapPtDimensionLine dimensionLine) {
        return Optional.of(dimensionLine);
    }
}
