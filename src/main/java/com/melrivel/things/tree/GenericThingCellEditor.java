/*
 * Swing cell editor that can be loaded with a Thing3D.
 */
package com.melrivel.things.tree;

import com.melrivel.things.Thing3D;

import javax.swing.CellEditor;

public interface GenericThingCellEditor extends CellEditor{
    public void setThing(Thing3D t);
}
