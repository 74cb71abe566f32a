package com.melrivel.cad.model;

/**
 * Marker subtype of CadShape with no members of its own.
 */
public interface CadShell extends CadShape
{

}
