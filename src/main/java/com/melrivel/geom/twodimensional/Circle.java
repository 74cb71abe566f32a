/*
 * Models a circle by its radius and center and also as the equivalent general conic, with
 * circumference, area and diameter all taken from the stored radius.
 */
package com.melrivel.geom.twodimensional;

public class Circle extends NondegenerateConic {

    private double radius;
    private double[] center;

    public double[] getCenter() {
        return center;
    }

    public void setCenter(double[] center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public Circle(double r, double cx, double cy) {
        // Expands (x-cx)^2+(y-cy)^2=r^2; e.g. r=2, center (1,3) gives A=C=1, B=0, D=-2, E=-6, F=6.
        // setRadius and setCenter later leave these coefficients unchanged.
        super(1, 0, 1, -2 * cx, -2 * cy, cx*cx+cy*cy-r*r);
        radius = r;
        center =new double[]{cx,cy};
    }

    public Circle(double radius, double[] center) {
        this(radius,center[0],center[1]);
    }

    public double circumference() {
        return Math.PI * diameter();
    }

    public double area() {
        return Math.PI * radius*radius;
    }

    public double diameter() {
        return 2 * radius;
    }
}
