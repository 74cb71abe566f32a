package com.melrivel.cad.model;

public enum CadSurfaceEnum {
    PLANE,
    CYLINDER,
    CONE,
    SPHERE,
    TORUS,
    BEZIER,
    BSPLINE,
    REVOLUTION,
    EXTRUSION,
    OFFSET,
    /**
     * The fallback for surface kinds not listed above.
     */
    OTHER /* To add any unknown type */
}
