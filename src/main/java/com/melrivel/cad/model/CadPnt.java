/*
 * A 3D point read as coordinates or an array, with distance, tolerance comparison and subtraction.
 */
package com.melrivel.cad.model;

public interface CadPnt {
    void setArray(double[] other);
    double[] getArray();

    double distance(CadPnt other);
    double distance(double[] other);


    double X();
    double Y();
    double Z();

    boolean eq(CadPnt pnt, double eps);

    CadPnt subtract(CadPnt a);
}
