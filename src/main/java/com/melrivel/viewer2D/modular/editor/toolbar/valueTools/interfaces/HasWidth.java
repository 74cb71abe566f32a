/*
 * Contract for a width held as a Value and set from a Value, a double, or formula text; WidthTool
 * uses the Value getter and setter.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.space.Value;

public interface HasWidth
{
    public Value getWidth();

    public void setWidth(Value width);

    public void setWidth(double power);

    public void setWidth(String power) throws BadFormulaException;


}
