/*
 * Gives a line's parameter range as first and last parameter values.
 */
package com.melrivel.cad.model;

public interface CadLine {

    double firstParam();

    double lastParam();
}
