/*
 * Holds IGES entity type numbers as the strings each entity hands to PaddedVariable. Constructors
 * pass one of these to IgesEntity, which places it in the directory entry and the parameter data.
 */
package com.melrivel.iges.objects.internal;

public class IgesEntityTypes
{
    public static final String CIRCULAR_ARC = "100";
    public static final String COMPOSITE_CURVE = "102";
    public static final String CONIC = "104";
    public static final String COPIUS_DATA = "106";
    public static final String LINE = "110";
    public static final String POINT = "116";
    public static final String SURFACE_OF_REVOLUTION = "120";
    public static final String DIRECTION = "123";
    public static final String TRANSFORMATION = "124";
    public static final String RATIONAL_B_SPLINE_CURVE = "126";
    public static final String RATIONAL_B_SPLINE_SURFACE = "128";
    public static final String CURVE_ON_A_PARAMETRIC_SURFACE = "142";
    public static final String TRIMMED_SURFACE = "144";
    public static final String PLANE_SURFACE = "190";
    /**
     * Listed out of numeric order; lookups are by name, so the order has no effect.
     */
    public static final String COLOR = "314";
    public static final String SUBFIGURE_DEFINITION = "308";
    public static final String GROUP_ASSOCIATIVITY = "402";
    public static final String PROPERTY_ENTITY = "406";
    public static final String SUBFIGURE_INSTANCE = "408";
}
