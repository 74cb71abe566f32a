/*
 * Declares a handler class in this package that has no fields or methods.
 */
package com.melrivel.designcheck.thing2d.handlers;

public class BendReliefPlacementHandler 
{
}
