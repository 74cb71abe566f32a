package com.melrivel.things;

import com.melrivel.POS3000.KFactorReader;
import com.melrivel.POS3000.POS3000BendingTool;
import com.melrivel.POS3000.POS3000Material;
import com.melrivel.POS3000.data.DataPoint;
import com.melrivel.POS3000.exceptions.FolderOffException;
import com.melrivel.exceptions.NotFullyDefinedException;
import com.melrivel.logger.Logger;
import com.melrivel.things.solids.faces.BendInfo;
import com.melrivel.things.solids.faces.PathBend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Derives k-factors for bends from POS3000 bending data, per material and tool, and writes them to
 * all collinear bends together.
 */
public class POS3000BendModel implements MetalBendModel{
	private BendInfo lastBend;
	private List<Object> lastInputs;
	/**
	 * Instance fields initialise after the static block, so materials is already filled here; the
	 * model starts on the first entry until setMetal picks one.
	 */
	private POS3000Material material = materials.get(0);//default to steel
	private POS3000BendingTool tool;

	/**
	 * Only these names are matched by setMetal; the order matters because entry 0 is the default
	 * material.
	 */
	private static final List<POS3000Material> materials = new ArrayList<>();
	
	static{
		materials.add(new POS3000Material("Cold Rolled Steel","Stahl","actual"));
		materials.add(new POS3000Material("Aluminum","Aluminium","actual"));
		materials.add(new POS3000Material("Stainless Steel","Edelstahl","actual"));
		materials.add(new POS3000Material("Galvanneal","Stahl","actual"));
	}//end static init block

	public POS3000BendModel() {
		tool = new POS3000BendingTool(POS3000BendingTool.TOOL_THICKNESS_A.THICK);//default to thick
	}//end constructor

	/**
	 * Always uses the thick tool; only the tool height changes, SMALL when true and LARGE when
	 * false.
	 */
	public POS3000BendModel(boolean useSmallTool) {
		if (useSmallTool){
			tool = new POS3000BendingTool(POS3000BendingTool.TOOL_THICKNESS_A.THICK,POS3000BendingTool.TOOL_HEIGHT_Z.SMALL);//default to thick
		} else {
			tool = new POS3000BendingTool(POS3000BendingTool.TOOL_THICKNESS_A.THICK,POS3000BendingTool.TOOL_HEIGHT_Z.LARGE);//default to thick
		}//endif we're a little machine
	}//end constructor with tool choice helper

	public POS3000BendModel(POS3000BendingTool.TOOL_HEIGHT_Z toolZ) {
		tool = new POS3000BendingTool(POS3000BendingTool.TOOL_THICKNESS_A.THICK,toolZ);//default to thick
	}//end constructor with tool choice not really helpful helper

	@Override
	public void beforeAdjusting(Assembly assembly) {
		//DO NOTHING
	}//end beforeAdjusting

	@Override
	public void adjustKFactor(BendInfo bend) throws FolderOffException {
		if (setMetal(bend)) {
			try {
				double newKFactor = calculateKFactor(bend);
				// Every collinear bend gets the same value, so a bend line is treated as one bend.
				List<? extends BendInfo> coBends = bend.getCollinearBends();
				coBends.forEach((coBend) -> {
					coBend.setKFactor(newKFactor);
				});
				// Remembered so the next call with an equal bend, thickness and tool can return the
				// cached k-factor without another lookup.
				lastBend = bend;
			} catch (NotFullyDefinedException ex) {
				Logger.getInstance().addEntry("minor", "bend wasn't fully defined, cannot calculate kfactor");
				Logger.getInstance().addEntry("minor", ex.getMessage());
			}//end catch
		} else {
			Logger.getInstance().addEntry("minor", "Could not adjust kfactor");
		}//endif
	}//end adjustKFactor

	/**
	 * Returns true only when the bend's material name matches a known material, ignoring case; on
	 * any false return after the null check, material is left null.
	 */
	public boolean setMetal(BendInfo bend) {
		try {
			if (bend.getMaterialName() == null) {//if the bend model doesn't know about the metal
				Logger.getInstance().addEntry("debug", "bend's metal was not defined.");
				return false;//then why try to adjust
			}//end if we dunno what metal we're talking about ... use what we have
			// Cleared first so a failed match does not silently keep the previous bend's material.
			material = null;
			for (POS3000Material mat: materials) {
				if (mat.getName().equalsIgnoreCase(bend.getMaterialName())) {
					material = mat;
					return true;
				}//end if we have information on this material
			}//end for each material we care about
			return false;
		} catch (NotFullyDefinedException ex) {
			Logger.getInstance().addEntry("minor", "could not set metal for this bend model");
			Logger.getInstance().addEntry("minor", ex.getMessage());
		}//end catch
		return false;
	}//end setMetal

	/**
	 * Returns auto-calculated kfactor for the bend
	 *
	 * @param bend bend info with analog for kfactor calc
	 * @return kFactor if everything goes smoothly otherwise just returns the current bend calculation
	 */
	public double calculateKFactor(BendInfo bend) throws NotFullyDefinedException, FolderOffException {
		// Cache hit on an equal bend with the same thickness and tool; this skips the lookup entirely.
		List<Object> inputs = Arrays.asList(bend.getThickness(), tool.getAToolString(), tool.getZToolString());
		if (lastBend != null && lastBend.equals(bend) && inputs.equals(lastInputs)) {
			return lastBend.getKFactor();
		}//end if we're still on the same piece, thickness and tool then we got the same k-factor.
		lastBend = null;
		lastInputs = inputs;
		DataPoint dp = new DataPoint();
		double bendAngle = bend.bendAngleDeg();//default to the bend's display angle
		dp.setBendAngle(bendAngle);//report back the angle we measured to the pos3000 manager.
		// Sum of the lengths of all collinear bends, e.g. two 50 mm segments give 100 mm sent as
		// the bend width.
		double bendLength = 0;
		double bendSideLength = bend.getBendWidth();
		List<? extends BendInfo> coBends = bend.getCollinearBends();
		for (BendInfo coBend : coBends) {
			// PathBends are logged by name; any other BendInfo type is logged as itself.
			Logger.getInstance().addEntry("silly", "added colinear bend " + (coBend instanceof PathBend ? ((PathBend) coBend).getName() : String.valueOf(coBend)));
			bendLength += coBend.getBendLength();
			// Once the side length is 0 it stays 0; otherwise it ends as the width of the last
			// PathBend in the list.
			if ((bendSideLength != 0) && coBend instanceof PathBend) {
				bendSideLength = ((PathBend) coBend).getBendWidth();
			}//end if this is a PathBend and we've got a valid bendSideLength
		}//end for each coBend that we found in the list
		dp.setBendSideLength(bendSideLength);
		// material must not be null here; callers go through setMetal first.
		Logger.getInstance().addEntry("silly", "Bend, " + material.getMaterialID() + ", length: " + bendLength + " bendSideLength: " + dp.getBendSideLength());
		dp.setBendWidth(bendLength);
		dp.setInnerRadius(bend.getIRadVal());
		dp.setThickness(bend.getThickness());
		Logger.getInstance().addEntry("silly", "bendangle: " + bendAngle + " bendRad: " + dp.getInnerRadius() + " thickness: " + dp.getThickness());
		try {
			KFactorReader.setBendShortening(dp, material, tool);
			Double kfac = dp.getKfactor();
			Logger.getInstance().addEntry("silly", "bend Shortening: " + dp.getBendShortening() + " kfactor: " + kfac);
			// A k-factor outside the open range 0 to 1 is only logged, not rejected, so it is
			// still returned.
			if (kfac.isNaN() || kfac.isInfinite() || kfac <= 0 || kfac >= 1) {
				Logger.getInstance().addEntry("debug", "kfactor was " + kfac + " which is probably wrong");
			}//end if the kfactor made no sense
			return kfac;
		} catch (FolderOffException ex) {
			Logger.getInstance().addEntry("debug", "Folder off error reading");
			Logger.getInstance().addEntry("debug", ex.getMessage());
		} catch (IOException ex) {
			Logger.getInstance().addEntry("debug", "io error reading");
			Logger.getInstance().addEntry("debug", ex.getMessage());
		}//end catch for file reading or other io error
		// On a read failure the bend's current k-factor is returned, so adjusting leaves it
		// unchanged.
		return bend.getKFactor();
	}//end calculateKFactor

	/**
	 * Returns auto-calculated kfactor for the bend
	 *
	 * @param calibratedThickness thickness of the material to which the pos 3000 is currently calibrated
	 * @param bend bend info with analog for kfactor calc
	 * @param actualThickness thickness we're gonna try to send off to the folder, different from calibrated thickness
	 * @return kFactor if everything goes smoothly otherwise just returns the current bend calculation
	 */
	public double calculateKFactor(double calibratedThickness, BendInfo bend, double actualThickness) throws NotFullyDefinedException, FolderOffException {
		List<Object> inputs = Arrays.asList(calibratedThickness, actualThickness, tool.getAToolString(), tool.getZToolString());
		if (lastBend != null && lastBend.equals(bend) && inputs.equals(lastInputs)) {
			return lastBend.getKFactor();
		}//end if we're still on the same piece, thicknesses and tool then we got the same k-factor.
		lastBend = null;
		lastInputs = inputs;
		DataPoint dp = new DataPoint();
		double bendAngle = bend.bendAngleDeg();//default to the bend's display angle
		dp.setBendAngle(bendAngle);//report back the angle we measured to the pos3000 manager.
		double bendLength = 0;
		double bendSideLength = bend.getBendWidth();
		List<? extends BendInfo> coBends = bend.getCollinearBends();
		for (BendInfo coBend : coBends) {
			Logger.getInstance().addEntry("silly", "added colinear bend " + (coBend instanceof PathBend ? ((PathBend) coBend).getName() : String.valueOf(coBend)));
			bendLength += coBend.getBendLength();
			if ((bendSideLength != 0) && coBend instanceof PathBend) {
				bendSideLength = ((PathBend) coBend).getBendWidth();
			}//end if this is a PathBend and we've got a valid bendSideLength
		}//end for each coBend that we found in the list
		dp.setBendSideLength(bendSideLength);
		Logger.getInstance().addEntry("silly", "Bend, " + material.getMaterialID() + ", length: " + bendLength + " bendSideLength: " + dp.getBendSideLength());
		dp.setBendWidth(bendLength);
		dp.setInnerRadius(bend.getIRadVal());
		// Calibrated thickness, not the bend's own, is what the lookup is keyed on.
		dp.setThickness(calibratedThickness);
		Logger.getInstance().addEntry("silly", "bendangle: " + bendAngle + " bendRad: " + dp.getInnerRadius() + " thickness: " + dp.getThickness());
		try {
			KFactorReader.setBendShortening(dp, material, tool, actualThickness);
			Double kfac = dp.getKfactor();
			Logger.getInstance().addEntry("silly", "bend Shortening: " + dp.getBendShortening() + " kfactor: " + kfac);
			if (kfac.isNaN() || kfac.isInfinite() || kfac <= 0 || kfac >= 1) {
				Logger.getInstance().addEntry("debug", "kfactor was " + kfac + " which is probably wrong");
			}//end if the kfactor made no sense
			return kfac;
		} catch (FolderOffException ex) {
			Logger.getInstance().addEntry("debug", "Folder off error reading");
			Logger.getInstance().addEntry("debug", ex.getMessage());
		} catch (IOException ex) {
			Logger.getInstance().addEntry("debug", "io error reading");
			Logger.getInstance().addEntry("debug", ex.getMessage());
		}//end catch for file reading or other io error
		return bend.getKFactor();
	}//end calculateKFactor

	/**
	 * @return the tool
	 */
	public POS3000BendingTool getTool() {
		return tool;
	}//end getTool

	/**
	 * @param tool the tool to set
	 */
	public void setTool(POS3000BendingTool tool) {
		this.tool = tool;
	}//end setTool

	@Override
	public void adjustKFactorThicknessOvveride(BendInfo bend, double calibratedThickness, double actualThickness) throws FolderOffException {
		if (setMetal(bend)) {
			try {
				double newKFactor = calculateKFactor(calibratedThickness, bend, actualThickness);
				List<? extends BendInfo> coBends = bend.getCollinearBends();
				coBends.forEach((coBend) -> {
					coBend.setKFactor(newKFactor);
				});
				lastBend = bend;
			} catch (NotFullyDefinedException ex) {
				Logger.getInstance().addEntry("minor", "bend wasn't fully defined, cannot calculate kfactor");
				Logger.getInstance().addEntry("minor", ex.getMessage());
			}//end catch
		} else {
			Logger.getInstance().addEntry("minor", "Could not adjust kfactor");
		}//endif
	}//end adjustKFactor with override for thickness

}//end class POS3000BendModel
