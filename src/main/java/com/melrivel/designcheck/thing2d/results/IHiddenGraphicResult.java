package com.melrivel.designcheck.thing2d.results;

/**
 * Marker for design check results that report a hidden graphic.
 */
public interface IHiddenGraphicResult
{

}
