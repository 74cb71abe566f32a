/*
 * Contract for two spacings, radial and circumferential, each read as a Value and set from a
 * double or from formula text that may fail to parse.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.space.Value;

public interface HasRadAndCircSpacings {
    public Value getRadialSpacing();

    public void setRadialSpacing(double radialSpacing);

    public void setRadialSpacing(String radialSpacing) throws BadFormulaException;

    public Value getCircumferentialSpacing();


    public void setCircumferentialSpacing(double circumferentialSpacing);


    public void setCircumferentialSpacing(String circumferentialSpacing) throws BadFormulaException;

}
