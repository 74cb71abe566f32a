package com.melrivel.things;

import com.melrivel.POS3000.exceptions.FolderOffException;
import com.melrivel.things.solids.faces.BendInfo;

public interface MetalBendModel {
	/**Adjusts the k-factor of the bend.*/
	public void adjustKFactor(BendInfo bi) throws FolderOffException;
	 /**Adjusts the k-factor using the given thickness and override thickness.*/
	public void adjustKFactorThicknessOvveride(BendInfo bi, double thcikness, double overrideThickness) throws FolderOffException ;
    /**
     * Called with the assembly before any k-factor adjustment is made.
     */
    public void beforeAdjusting(Assembly assy);
}
