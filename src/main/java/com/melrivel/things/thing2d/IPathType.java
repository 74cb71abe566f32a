/*
 * Single-method contract for reporting an object's PathType category.
 */
package com.melrivel.things.thing2d;

import com.melrivel.things.thing2d.pathtype.PathType;

public interface IPathType {

    public PathType getType();

}
