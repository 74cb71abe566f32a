/*
 * Interactive handler that claims DigitalPrintOnBareMetalCheckerResult, the same result type as
 * InteractiveDigitalPrintOnBareMetalHandler, but shows only an Ok button under the "Warning
 * Digital Print Problem" title and does not override dealWithAccept.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing2d.results.DigitalPrintOnBareMetalCheckerResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveDigitalPrintOnFaceWithMaskHandler extends AbstractInteractiveResultHandler 
{
	public InteractiveDigitalPrintOnFaceWithMaskHandler(IsEditor isEditable) 
	{
		super(isEditable);
	}
	
	@Override
	public DigitalPrintOnBareMetalCheckerResult getDesignCheckResult() {
			
		return (DigitalPrintOnBareMetalCheckerResult) this.designCheckResult;
	}

	public boolean canHandleResult(DesignCheckResult result)
	{
		if( result instanceof DigitalPrintOnBareMetalCheckerResult)
		{
			return true;
		}
		
		return false;
	}

	@Override
	public String[] getPlacementOptions()
	{
		return IDCHandlerOptions.OkPlacement.getPlacementOptions();
	}

	@Override
	public String getTitle()
	{
		return IDCHandlerOptions.DigitalPrintOnFaceWithMaskTitle.toString();
	}
}
