/*
 * A Cylinder with top diameter and hole diameter both zero and blindHole false, so its side
 * tapers.
 */
package com.melrivel.things.solids;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;

public class Cone extends Cylinder 
{
    public Cone(String name,double Height,double Diam,Parser parser) throws BadFormulaException
    {
		super(name,Height,Diam,0.0,0.0,false,parser);
    }
}
