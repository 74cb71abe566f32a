/*
 * Builds a cube of side w by making a w-by-w rectangle wire and extruding it a distance w along
 * the Z axis.
 */
package com.melrivel.cad;

import com.melrivel.cad.model.CadShape;
import com.melrivel.cad.model.CadShapeFactory;
import com.melrivel.cad.model.CadWire;
import com.melrivel.formula.Parser;
import com.melrivel.occjava.ShapeOperations;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.Rectangle;

import java.util.ArrayList;

public class CadPrimitives {
    public static CadShape createRectPrism(double w){
        // The cast expects the factory to turn a Rectangle into a CadWire; any other returned type
        // throws ClassCastException.
        CadWire wire = (CadWire) CadShapeFactory.getFactory().newShape(new Rectangle(w,w,new Parser()));
        CadShape result = ShapeOperations.extrude(VecMath.scale(VecMath.Z_DIR,w), wire, new ArrayList<>(), false);
        return result;
    }
}
