/*
 * Contract for a rotation set from a Value, a double, or formula text; a default method handles
 * reading it for Thing2D implementers.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;

import java.util.OptionalDouble;

public interface HasRotation
{
    /**
     * Only Thing2D implementers get a reading, delegated to Thing2DInterrogator; any other
     * implementer gets an empty OptionalDouble unless it overrides this.
     */
    public default OptionalDouble getRotationDoubleVal()
    {
        if (this instanceof Thing2D)
        {
            return Thing2DInterrogator.getRotationDoubleVal((Thing2D) this);
        }
        return OptionalDouble.empty();
    }

    public void setRotation(Value rot);

    public void setRotation(double rot);

    public void setRotation(String rot) throws BadFormulaException;
}
