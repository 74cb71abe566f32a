/*
 * Defines a draw-object path type with its own station ID name and a two-way color choice. The
 * color is gray when DisplayColorManager.isDarkColor reports the metal color as dark and black
 * otherwise, and t2d itself is not consulted.
 */
package com.melrivel.things.thing2d.pathtype;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;

import java.awt.Color;

public class SelectionRectangleType extends DrawObjectType {

    protected SelectionRectangleType() {
        super();
    }

    public final String nameForStationIDs() {
        return "SELECTION_RECT";
    }

    public final Color getColorForThing2D(Thing2D t2d, DisplayColorManager dcm) {
        if (DisplayColorManager.isDarkColor(dcm.getMetalColor())) {
            return Color.GRAY;
        } else {
            return Color.BLACK;
        }
    }
}
