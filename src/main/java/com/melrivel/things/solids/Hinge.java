package com.melrivel.things.solids;

import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.things.thing2d.footprints.Footprint;

/**
 * A hinge placed on a face: a footprint whose assembly holds the hinge's parts. It listens to its
 * assembly's parser and generates its paths again when the hinge's parameters change.
 */
public class Hinge extends Footprint implements ParserChangedListener {

    public Hinge() {
        super();
    }

    public Hinge(Hinge h) {
        super(h);
    }

    @Override
    public Hinge copy() {
        return new Hinge(this);
    }

    @Override
    public Hinge clone() throws CloneNotSupportedException {
        return (Hinge) super.clone();
    }

    @Override
    public void onSetAssembly() {
        Parser parser = getAssembly().getParser();
        // The isListener check keeps the hinge registered only once when onSetAssembly runs again.
        if (null != parser && !parser.isListener(this)) {
            parser.addListener(this);
        }
    }

    @Override
    public void onParserModified(Parser parser) {
        // Any change to the parser regenerates the paths, whichever value changed.
        generatePaths();
    }

    @Override
    public boolean deferRecalcToLast() {
        // Recalculation of the hinge is not deferred to the end.
        return false;
    }

    /**
     * A plain hinge places nothing on attach points of its own, so there is nothing to invalidate.
     */
    public void invalidateAttachPts() {
    }
}
