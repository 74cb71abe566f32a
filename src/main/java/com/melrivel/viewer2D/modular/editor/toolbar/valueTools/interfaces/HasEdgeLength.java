/*
 * Contract for an edge length read as a double and set from a number or from formula text.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.exceptions.BadFormulaException;

public interface HasEdgeLength
{

    public double getEdgeLengthD();

    public void setEdgeLength(double edgeLength);

    public void setEdgeLength(String edgeLength) throws BadFormulaException;
}
