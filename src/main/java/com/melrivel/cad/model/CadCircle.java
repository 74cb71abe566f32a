/*
 * Gives read access to a circle's radius and nothing else.
 */
package com.melrivel.cad.model;

public interface CadCircle {
	double Radius();
}
