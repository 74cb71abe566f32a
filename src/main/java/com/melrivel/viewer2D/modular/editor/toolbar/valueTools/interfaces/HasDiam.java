/*
 * Contract for a diameter read as a Double and set from a number or from text; setting from text
 * can fail as a bad formula.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.CustomCSKNTappedHoleException;

public interface HasDiam
{
    public Double getDiam();

    public void setDiam(double diam) throws CustomCSKNTappedHoleException;

    public void setDiam(String diam) throws BadFormulaException, CustomCSKNTappedHoleException;
}
