/*
 * Read access to the numbers a bend calculation needs: length, inner radius, angle in degrees,
 * width, thickness, k-factor, material and side length. These getters declare
 * NotFullyDefinedException. setKFactor, getCollinearBends and isGreenBottom do not declare it.
 */
package com.melrivel.things.solids.faces;

import com.melrivel.exceptions.NotFullyDefinedException;

import java.util.List;

public interface BendInfo
{
    double getBendLength() throws NotFullyDefinedException;

    double getIRadVal() throws NotFullyDefinedException;

    /**
     * @return the angle of the bend in degrees
     * @throws NotFullyDefinedException
     */
    double bendAngleDeg() throws NotFullyDefinedException;

    double getBendWidth() throws NotFullyDefinedException;

    double getThickness() throws NotFullyDefinedException;

    double getKFactor() throws NotFullyDefinedException;

    void setKFactor(double kFactor);

    List<? extends BendInfo> getCollinearBends();

    String getMaterialName() throws NotFullyDefinedException;

    double getBendSideLength() throws NotFullyDefinedException;

    boolean isGreenBottom();
}
