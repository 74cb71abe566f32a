/*
 * Contract for reading and setting a bend relief type as a BendRelief.RELIEF_TYPE.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.things.thing2d.reliefs.BendRelief;

public interface HasReliefType
{
    public BendRelief.RELIEF_TYPE getTypeOfRelief();

    public void setTypeOfRelief(BendRelief.RELIEF_TYPE typeOfRelief);
}
