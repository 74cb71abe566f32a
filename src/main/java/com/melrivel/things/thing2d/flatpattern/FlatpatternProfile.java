/*
 * Represents the closed outline path of a flat pattern as a composite path. It differs from its
 * parent only in installing a flat-pattern snap-point calculator and in reporting priority 0, and
 * it draws exactly as the parent does.
 */
package com.melrivel.things.thing2d.flatpattern;

import com.melrivel.formula.Parser;
import com.melrivel.things.snappoints.calculators.FlatpatternProfileSnapPtCalculator;
import com.melrivel.things.thing2d.IsEditorRootThing2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;

import java.util.List;

public class FlatpatternProfile extends CompositePath implements IsEditorRootThing2D {
    public FlatpatternProfile() {
        super();
    }
    
    public FlatpatternProfile(List<PathSegmentAbsolute> absoluteSegs, Parser parser) {
        super(absoluteSegs, parser);
    }

    public FlatpatternProfile(CompositePath compositePath) {
        super(compositePath);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // The calculator is set only when the snap-point component is present, and only after the
        // parent has set up its own components.
        snapPtComponent.ifPresent(it -> it.setSnapPtCalculator(new FlatpatternProfileSnapPtCalculator(this)));
    }
    
    @Override
    public int getPriority() {
        return 0;
    }
    
    @Override
    public void draw(CanvasDrawAction drawAction) {
        super.draw(drawAction);
    }
}
