/*
 * Declares a public class with no fields or methods of its own.
 */
package com.melrivel.io.svg.elements;

public class TextElementProperties {
}
