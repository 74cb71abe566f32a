/*
 * Contract for a Y radius held as a Value and set from a Value, a double, or formula text that may
 * fail to parse.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.space.Value;

public interface HasRadiusY
{
    public Value getRadiusY();

    public void setRadiusY(Value width);

    public void setRadiusY(double radiusY);

    public void setRadiusY(String radiusY) throws BadFormulaException;


}
