/*
 * Contract for reading and setting a bend relief shape as a BendRelief.RELIEF_SHAPE.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.things.thing2d.reliefs.BendRelief;

public interface HasReliefShape
{
    public BendRelief.RELIEF_SHAPE getShapeOfRelief();

    public void setShapeOfRelief(BendRelief.RELIEF_SHAPE shapeOfRelief);

}
