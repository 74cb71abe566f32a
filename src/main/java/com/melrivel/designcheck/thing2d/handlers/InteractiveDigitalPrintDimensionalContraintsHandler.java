/*
 * Interactive handler for DigitalPrintDimensionalConstraints2DResult that shows a single Ok button
 * under the title "Graphic Warning", leaving the rest of the dialog flow to the base class.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing2d.results.DigitalPrintDimensionalConstraints2DResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveDigitalPrintDimensionalContraintsHandler extends AbstractInteractiveResultHandler
{
	public InteractiveDigitalPrintDimensionalContraintsHandler(IsEditor isEditable) 
	{
		super(isEditable);
	}
	
	@Override
	public DigitalPrintDimensionalConstraints2DResult getDesignCheckResult() {
			
		return (DigitalPrintDimensionalConstraints2DResult) this.designCheckResult;
	}

	public boolean canHandleResult(DesignCheckResult result)
	{
		if( result instanceof DigitalPrintDimensionalConstraints2DResult)
		{
			return true;
		}
		
		return false;
	}

	@Override
	public String[] getPlacementOptions()
	{
		// This placement is copied from OkPlacement, so the dialog has one button, "Ok".
		return IDCHandlerOptions.DigitalPrintDimensionalConstraintPlacement.getPlacementOptions();
	}

	@Override
	public String getTitle()
	{
		return IDCHandlerOptions.DigitalPrintDimensionalConstraintTitle.toString();
	}
}
