/*
 * A CadShape that takes further shapes through add, which returns a boolean.
 */
package com.melrivel.cad.model;

public interface CadCompound extends CadShape
{
    boolean add(CadShape shape);
}
