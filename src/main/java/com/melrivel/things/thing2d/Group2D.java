/*
 * Thing2D subclass whose isExist only defers to the inherited check.
 */
package com.melrivel.things.thing2d;

public class Group2D extends Thing2D
{
    @Override
    public boolean isExist()
    {
        return super.isExist();
    }
}
