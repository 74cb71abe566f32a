/*
 * Contract for a height held as a Value and set from a Value, a double, or formula text that may
 * fail to parse.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.space.Value;

public interface HasHeight
{
    public Value getHeight();

    public void setHeight(Value height);

    public void setHeight(double height);

    public void setHeight(String height) throws BadFormulaException;
}
