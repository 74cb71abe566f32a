/*
 * Callback for objects that adjust themselves when display resolution changes, given options and a
 * face transform.
 */
package com.melrivel.things.thing2d;

import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

public interface IsDPIDependent {
 
    public void onDPIChanged(double newDPIRes, LayerDrawOptions drawOptions, ToViewCoordinateTransform faceTrans);
}
