/*
 * Lets a type supply its own shape as a Conic through makeConic.
 */
package com.melrivel.geom.twodimensional;

public interface IsConic {
    public Conic makeConic();
}
