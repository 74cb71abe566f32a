/*
 * Contract for a length read as a Double and set from a number or from formula text.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.exceptions.BadFormulaException;

public interface HasLength
{
    public Double getLength();

    public void setLength(double length);

    public void setLength(String length) throws BadFormulaException;
}
