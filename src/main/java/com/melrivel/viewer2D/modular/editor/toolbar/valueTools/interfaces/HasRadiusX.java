/*
 * Contract for an X radius held as a Value and set from a Value, a double, or formula text that
 * may fail to parse.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.space.Value;

public interface HasRadiusX
{
    public Value getRadiusX();

    public void setRadiusX(Value radiusX);

    public void setRadiusX(double radiusX);

    public void setRadiusX(String radiusX) throws BadFormulaException;


}
