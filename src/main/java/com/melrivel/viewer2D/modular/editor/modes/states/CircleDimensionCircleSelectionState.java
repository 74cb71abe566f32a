/*
 * This is the circle-selection step of drawing a circle dimension. Only the mouse release does
 * anything. It takes the 2D root of the hovered object as the dimension line's temporary root,
 * then moves the mode to placing the dimension text. All other mouse and key events are ignored.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionLine.CircleDimensionLine;
import com.melrivel.viewer2D.modular.editor.modes.DimensionSketchMode;

import java.awt.event.KeyEvent;

public class CircleDimensionCircleSelectionState extends DimensionSketchModeState {

    public CircleDimensionCircleSelectionState(DimensionSketchMode dimensionSketchMode) {
        super(dimensionSketchMode);
    }

    @Override
    public void mousePressed(double[] mousePosInches) {
    }

    /**
     * The hover object must be a Thing2D at release time. The cast fails for any other type.
     */
    @Override
    public void mouseReleased(double[] mousePosInches) {
        // the root of the hovered thing becomes the dimension line's temporary root
        getDrawObj().setTempRootThing2D(((Thing2D) dimensionSketchMode.getHoverObj()).get2DRoot());
        // This move happens after the temporary root is set, so the text-placing state works with
        // a line that already has its root.
        dimensionSketchMode.setState(DimensionSketchMode.STATE.PLACING_TEXT_CIRCLE);//the text box get placed
    }

    @Override
    public void mouseMoved(double[] mousePosInches, boolean quietly) {
    }

    @Override
    public void mouseDragged(double[] mousePosinches) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    protected CircleDimensionLine getDrawObj() {
        // This narrows the mode's draw object. The cast fails if the mode holds anything other
        // than a CircleDimensionLine.
        return (CircleDimensionLine) dimensionSketchMode.getDrawObj();
    }
}
