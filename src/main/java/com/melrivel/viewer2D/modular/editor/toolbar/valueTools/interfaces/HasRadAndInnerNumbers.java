/*
 * Contract for two numbers, a radii number and an inner number, each held as a Value and set from
 * a Value, a double, or formula text that may fail to parse.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.space.Value;

public interface HasRadAndInnerNumbers
{
    public Value getRadiiNumber();

    public void setRadiiNumber(Value number);

    public void setRadiiNumber(double number);

    public void setRadiiNumber(String number) throws BadFormulaException;


    public Value getInnerNumber();

    public void setInnerNumber(Value number);

    public void setInnerNumber(double number);

    public void setInnerNumber(String number) throws BadFormulaException;

}
