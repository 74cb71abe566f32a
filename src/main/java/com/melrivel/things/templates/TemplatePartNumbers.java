/*
 * String constants naming the L-shape and five-sided enclosure templates.
 */
package com.melrivel.things.templates;

public class TemplatePartNumbers {

    public static final String L_SHAPE = "L-Shape Template";
    public static final String FIVE_SIDED = "5-Sided Enclosure Template";
}
