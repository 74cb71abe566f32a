/*
 * Operator-view strategy that answers both queries through ThingInterrogator, using the
 * operator-viewing check for the green test.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.DesignerColor;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.ColorSwingInterop;

import java.awt.Color;

public class PemOperatorViewHighLightStrategy implements IOperatorViewHighLightStrategy {

    @Override
    public boolean isViewingGreen(Thing2D thing) {
        return ThingInterrogator.isOperatorViewingGreen(thing);
    }

    @Override
    public DesignerColor getHighLightColor(Thing2D thing) {
        // The colour follows isSticksOutGreen, not the operator-viewing check, and is Swing GREEN
        // or RED converted to a DesignerColor.
        return ThingInterrogator.isSticksOutGreen(thing)
               ? ColorSwingInterop.convert(Color.GREEN)
               : ColorSwingInterop.convert(Color.RED);
    }

}
