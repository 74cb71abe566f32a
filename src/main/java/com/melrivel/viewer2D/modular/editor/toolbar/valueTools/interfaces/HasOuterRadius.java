/*
 * Contract for reading and setting an outer radius as a plain double.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

public interface HasOuterRadius
{
    public double getOuterRad();

    public void setOuterRad(double outerRad);
}
