/*
 * Lets an implementer decide for each 2D thing whether it counts as viewed green, and turns that
 * answer into a green or red DesignerColor.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.things.DesignerColor;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.ColorSwingInterop;

import java.awt.Color;

public interface IOperatorViewHighLightStrategy {

    boolean isViewingGreen(Thing2D thing);

    default DesignerColor getHighLightColor(Thing2D thing){
        return (isViewingGreen(thing)) ?
                ColorSwingInterop.convert(Color.GREEN) :
                ColorSwingInterop.convert(Color.RED);
    }

}
