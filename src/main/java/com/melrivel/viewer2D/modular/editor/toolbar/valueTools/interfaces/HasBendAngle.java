/*
 * Contract for reading and setting a bend angle as a plain double.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

public interface HasBendAngle
{
    public double getBAng();

    public void setBAng(double bendAngle);
}
