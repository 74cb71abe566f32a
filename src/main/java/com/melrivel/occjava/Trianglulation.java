/*
 * Plain mutable holder for mesh arrays (points, faces, normals) plus a color, with no behavior.
 */
package com.melrivel.occjava;

import com.melrivel.things.DesignerColor;

public class Trianglulation {
    public double[] points;
    public int[] faces;
    public double[] normals;
    public DesignerColor color;
}
