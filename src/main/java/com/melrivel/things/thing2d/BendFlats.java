/*
 * A FaceFlats variant for bend faces that attaches a bend-specific snap-point footprint calculator
 * once the base components are set up, and narrows the parent face type to PathBend. Every
 * constructor passes straight through to its FaceFlats counterpart.
 */
package com.melrivel.things.thing2d;

import com.melrivel.formula.Parser;
import com.melrivel.things.snappoints.calculators.BendFlatsSnapPtFootprintCalculator;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;

public class BendFlats extends FaceFlats {

    public BendFlats() {
        super();
    }

    public BendFlats(String pn) {
        super(pn);
    }

    public BendFlats(String pn, Parser p) {
        super(pn, p);
    }

    public BendFlats(BendFlats faceFlats) {
        super(faceFlats);
    }

    public BendFlats(Thing2D_v6 faceFlats) {
        super(faceFlats);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // Runs after the base setup and acts only when the snap-point component Optional holds a
        // value; the calculator is given this instance.
        snapPtComponent.ifPresent(component -> component.setSnapPtCalculator(new BendFlatsSnapPtFootprintCalculator(this)));
    }

    /**
     * Returns a copy of this part
     *
     * @return a copy of this part
     */
    @Override
    public BendFlats copy() {
        return new BendFlats(this);
    }

    @Override
    public PathBend getParentFace() {
        // The cast throws ClassCastException if the parent face held by the base class is not a
        // PathBend.
        return (PathBend) super.getParentFace();
    }

}
