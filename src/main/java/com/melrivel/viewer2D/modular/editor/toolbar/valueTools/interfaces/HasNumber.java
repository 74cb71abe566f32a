/*
 * Contract for a number held as a Value and set from a Value, a double, or formula text that may
 * fail to parse.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.space.Value;

public interface HasNumber
{
    public Value getNumber();

    public void setNumber(Value number);

    public void setNumber(double number);

    public void setNumber(String number) throws BadFormulaException;
}
