/*
 * A CadShape subtype with no members of its own; getCompSolids returns this type.
 */
package com.melrivel.cad.model;

public interface CadCompSolid extends CadShape
{
}
