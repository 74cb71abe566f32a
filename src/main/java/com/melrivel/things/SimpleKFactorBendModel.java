/*
 * A MetalBendModel that gives every bend it adjusts the same K-factor, fixed at construction, and
 * needs no preparation per assembly.
 */
package com.melrivel.things;

import com.melrivel.POS3000.exceptions.FolderOffException;
import com.melrivel.things.solids.faces.BendInfo;

public class SimpleKFactorBendModel implements MetalBendModel{

    /**
     * Copied onto each bend unchanged; nothing in this class changes it after construction.
     */
    private double KFactor;

    public SimpleKFactorBendModel(double KFactor) {
        this.KFactor = KFactor;
    }

    @Override
    public void adjustKFactor(BendInfo bend) {
        //apply the kfactor
        bend.setKFactor(KFactor);
    }

    @Override
    public void adjustKFactorThicknessOvveride(BendInfo bend, double calibratedThickness, double actualThickness) throws FolderOffException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void beforeAdjusting(Assembly assembly) {
        //do nothing
    }



}
