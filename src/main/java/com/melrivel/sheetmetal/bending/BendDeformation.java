/*
 * Computes a bend's k-factor from a given bend deduction, reading angle, inner radius and
 * thickness from the BendInfo held since construction.
 */
package com.melrivel.sheetmetal.bending;

import com.melrivel.exceptions.NotFullyDefinedException;
import com.melrivel.formula.Conversions;
import com.melrivel.logger.Logger;
import com.melrivel.things.solids.faces.BendInfo;

public class BendDeformation {

    private BendInfo bendInfo;

    public BendDeformation(BendInfo bendInfo) {

        this.bendInfo = bendInfo;
    }


    // Derives the k-factor from a bend deduction via the outside setback and bend allowance.
    public double getKFactor(double bendDeduction){
        // Returned still as NaN when BendInfo throws NotFullyDefinedException; the message is
        // logged at debug level.
        double kFactor = Double.NaN;
        try{
            double bendAngleRadians = Conversions.deg2rad(bendInfo.bendAngleDeg());
            double innerRadius = bendInfo.getIRadVal();
            double materialThickness = bendInfo.getThickness();
            double ossb = Math.tan(bendAngleRadians / 2.0) * (innerRadius +  materialThickness);
            double bendAllowance = 2 * ossb - bendDeduction;
            // Example: 90 degrees, radius 1, thickness 1, deduction 1.7 gives setback 2, allowance
            // 2.3, then (2.3/1.5708 - 1)/1 ≈ 0.464.
            double numerator = bendAllowance / bendAngleRadians - innerRadius;
            double denom = materialThickness;
            kFactor = numerator / denom;
        }catch(NotFullyDefinedException ex){
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        return kFactor;
    }
}
