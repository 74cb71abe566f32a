/*
 * Interactive handler for the three concentric-shape digital-print results: the plain result is
 * treated as a warning with Accept and Reject, while the bent-part and flat-part severe results
 * get an error title and only an Ok button.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing2d.results.DigitalPrintConcentricShapesBentPartSevereResult;
import com.melrivel.designcheck.thing2d.results.DigitalPrintConcentricShapesFlatPartSevereResult;
import com.melrivel.designcheck.thing2d.results.DigitalPrintConcentricShapesResult;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveDigitalPrintConcentricShapesHandler extends AbstractInteractiveResultHandler
{
	public InteractiveDigitalPrintConcentricShapesHandler(IsEditor isEditable) 
	{
		super(isEditable);
	}
	
	@Override
	public Thing2DDesignCheckResult getDesignCheckResult() {
			
		return (Thing2DDesignCheckResult) this.designCheckResult;
	}

	public boolean canHandleResult(DesignCheckResult result)
	{
		if( result instanceof DigitalPrintConcentricShapesResult)
		{
			return true;
		}
		if( result instanceof DigitalPrintConcentricShapesBentPartSevereResult)
		{
			return true;
		}
		if( result instanceof DigitalPrintConcentricShapesFlatPartSevereResult)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Reads the stored result, so it gives the right buttons only once a result has been stored;
	 * for the plain result the placement shares AcceptRejectPlacement's array, giving "Accept" and
	 * "Reject".
	 */
	public String[] getPlacementOptions() 
	{
		if(this.getDesignCheckResult() instanceof DigitalPrintConcentricShapesResult)
			return IDCHandlerOptions.DigitalPrintConcentricShapesPlacement.getPlacementOptions();
		else
			return IDCHandlerOptions.OkPlacement.getPlacementOptions();
	}

	/**
	 * Uses the same branch as getPlacementOptions: a DigitalPrintConcentricShapesResult gives the
	 * warning title, either severe result gives the error title.
	 */
	public String getTitle() 
	{
		if(this.getDesignCheckResult() instanceof DigitalPrintConcentricShapesResult)
			return IDCHandlerOptions.DigitalPrintConcentricShapesWarningTitle.toString();
		else
			return IDCHandlerOptions.DigitalPrintConcentricShapesErrorTitle.toString();
	}
}
