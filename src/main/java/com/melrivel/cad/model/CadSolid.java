/*
 * A CadShape adding a normal query for a point given as a double array.
 */
package com.melrivel.cad.model;

public interface CadSolid extends CadShape
{

    double[] getNormalAt(double[] pnt);
}
