/*
 * Contract for a spacing read as a Value and set from a double or from formula text that may fail
 * to parse.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.space.Value;

public interface HasSpacing
{

    public Value getSpacing();

    public void setSpacing(double spacing);

    public void setSpacing(String spacing) throws BadFormulaException;


}
