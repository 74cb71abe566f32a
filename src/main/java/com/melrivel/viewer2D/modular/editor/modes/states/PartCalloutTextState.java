/*
 * Finishes a part callout as soon as this state is entered, with no further user input. On entry
 * it sets the callout text to a bold 36-point font in the configured default family, or "Dialog"
 * when none is configured. It then sets the text to the display name of the first part that owns
 * one of the callout's snap points, and calls the inherited finishThisCallout. Every mouse, key
 * and draw handler is empty, so all of the work happens on entry.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.config.Config;
import com.melrivel.things.Thing;
import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.thing2d.callout.Callout;
import com.melrivel.things.thing2d.callout.CalloutElement;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.modes.AbstractCalloutSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.PartCalloutSketchMode;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.Optional;

public class PartCalloutTextState extends CalloutSketchModeState {

    public PartCalloutTextState(AbstractCalloutSketchMode calloutSketchMode) {
        super(calloutSketchMode);
    }

    /**
     * Allows the state to take action when it starts running
     */
    @Override
    public void onEnteringState() {
        // The base-class entry step runs first, and the callout is finished immediately
        // afterwards.
        super.onEnteringState();
        finishPartCallout();
    }

    private void finishPartCallout() {
        // Font and text are applied before finishThisCallout, so the finished callout carries
        // them.
        updateCalloutText();
        finishThisCallout();
    }

    private void updateCalloutText() {
        Callout partCallout = getCalloutSketchMode().getDrawObj();
        Config conf = Config.Instance();
        String fontFamily = "Dialog";
        if (conf.getDefaultFontFamily() != null) {
            fontFamily = conf.getDefaultFontFamily();
        }
        int textStyle = Font.BOLD;
        int fontSize = 36;
        Font font = new Font(fontFamily, textStyle, fontSize);

        Text2D calloutText = partCallout.getCalloutText();
        // The font is set even when no part name is found; in that case the existing text stays as
        // it was.
        calloutText.getTextAttributes().setTextFont(font, partCallout.getParser());

        getPartCalloutText(partCallout).ifPresent(calloutText::setText);
    }

    private Optional<String> getPartCalloutText(Callout callout) {
        // Keeps only elements that are present, are SnapPoint2D, and have a parent part, then
        // takes the first in stream order. For example, if the first element is a snap point with
        // no parent and the second is a snap point on part X, the result is X's display name.
        return callout.getCalloutElementsByIDs()
            .stream()
            .map(CalloutElement::getElement)
            .filter(Optional::isPresent).map(Optional::get)
            .filter(SnapPoint2D.class::isInstance).map(SnapPoint2D.class::cast)
            .map(SnapPoint2D::getParentPart)
            .filter(Optional::isPresent).map(Optional::get)
            .findFirst()
            .map(Thing::getDisplayName);
    }

    /**
     * The handlers below are intentionally empty: this state reacts to nothing after entry.
     */
    @Override
    public void mousePressed(double[] mousePosInches) {
    }

    @Override
    public void mouseReleased(double[] mousePosInches) {
    }

    @Override
    public void mouseMoved(double[] mousePosInches, boolean quietly) {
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
    public void draw(CanvasDrawAction drawAction) {
    }

    @Override
    public PartCalloutSketchMode getCalloutSketchMode() {
        // The cast throws ClassCastException if the state was built with a different
        // AbstractCalloutSketchMode subtype.
        return (PartCalloutSketchMode) calloutSketchMode;
    }
}
