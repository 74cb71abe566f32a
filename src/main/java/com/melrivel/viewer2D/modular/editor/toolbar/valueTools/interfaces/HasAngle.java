/*
 * Contract for objects whose angle is read and set as a plain double.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

public interface HasAngle
{
    public double getAngle();

    public void setAngle(double angle);
}
