/*
 * Contract for reading and setting an inner radius as a plain double.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

public interface HasInnerRadius
{

    public double getInnerRad();

    public void setInnerRad(double innerRad);
}
