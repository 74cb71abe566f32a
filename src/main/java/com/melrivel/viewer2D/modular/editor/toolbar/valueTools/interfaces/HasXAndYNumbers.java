/*
 * Contract for separate X and Y numbers held as Values, each settable from a Value, a double, or
 * formula text, plus combined access as a ValuePoint2D and a joint setter.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;

public interface HasXAndYNumbers
{
    public Value getXNumber();

    public void setXNumber(Value xNumber);

    public void setXNumber(double xNumber);

    public void setXNumber(String xNumber) throws BadFormulaException;


    public Value getYNumber();

    public void setYNumber(Value yNumber);

    public void setYNumber(double yNumber);

    public void setYNumber(String yNumber) throws BadFormulaException;

    public ValuePoint2D getXAndYNumbers();

    public void setXAndYNumbers(Value x, Value y);


}
