/*
 * Declares an empty class with no fields or methods.
 */
package com.melrivel.graphtheory;

public class Union {
}
