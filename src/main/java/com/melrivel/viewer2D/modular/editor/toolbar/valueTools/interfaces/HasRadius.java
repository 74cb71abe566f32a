/*
 * Contract for a radius read with an outer flag chosen by the caller and set from a double, where
 * setting may raise CustomCSKNTappedHoleException.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.exceptions.CustomCSKNTappedHoleException;

public interface HasRadius
{
    public double getRadiusD(boolean outer);

    public void setRadiusD(double radius) throws CustomCSKNTappedHoleException;


}
