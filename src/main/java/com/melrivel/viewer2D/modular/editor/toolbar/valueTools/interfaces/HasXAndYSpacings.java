/*
 * Reads horizontal and vertical spacings as Value objects and sets each from a number or from
 * formula text, which can throw BadFormulaException.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.space.Value;

public interface HasXAndYSpacings {
    public Value getXSpacing();
    public void setXSpacing(double w);
    public void setXSpacing(String w) throws BadFormulaException;
    public Value getYSpacing();
    public void setYSpacing(double h);
    public void setYSpacing(String h) throws BadFormulaException;
}
