/*
 * Pairs a drill size name with its diameter. toString returns the name, so it displays as that
 * name. equals compares the name exactly and the diameters within Constants.eps.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.drilledHole;

import com.melrivel.space.ScalarMath;
import com.melrivel.utils.Constants;

public class DrilledHoleModel {

    private String drillSizeModel;
    private double drillDiameter;

    public DrilledHoleModel(String drillSizeModel, double val) {
        this.drillSizeModel = drillSizeModel;
        this.drillDiameter = val;
    }

    private DrilledHoleModel() {
        //not meant to be called directly
    }

    public String getDrillSizeModel() {
        return drillSizeModel;
    }

    public double getDrillDiameter() {
        return drillDiameter;
    }

    public double getMinPilotHoleRadius() {
        // A sixth of the diameter, e.g. a 6.0 diameter gives 1.0.
        return drillDiameter / 6.0;
    }

    @Override
    public String toString() {
        return getDrillSizeModel();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof DrilledHoleModel)) {
            return false;
        }
        DrilledHoleModel o = (DrilledHoleModel) other;
        // Diameters that differ by less than Constants.eps still count as equal.
        return this.drillSizeModel.equals(o.drillSizeModel)
                && ScalarMath.equal(this.drillDiameter, o.drillDiameter, Constants.eps);
    }

}
