/*
 * Interactive handler for DigitalPrintOnBareMetalCheckerResult that offers Accept and Reject.
 * Accepting also switches off direct printing on the face being edited before the base class's
 * accept handling runs.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing2d.results.DigitalPrintOnBareMetalCheckerResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class InteractiveDigitalPrintOnBareMetalHandler extends AbstractInteractiveResultHandler 
{
	public InteractiveDigitalPrintOnBareMetalHandler(IsEditor isEditable) 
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
		return IDCHandlerOptions.DigitalPrintOnBareMetalPlacement.getPlacementOptions();
	}

	@Override
	public String getTitle()
	{
		return IDCHandlerOptions.DigitalPrintOnBareMetalTitle.toString();
	}

	@Override
	public void dealWithAccept(IsEditor isEditor) 
	{
		// Turns direct printing off for whichever side the editor is showing, bottom or top
		// according to showingBottom, and only then defers to the inherited accept handling.
		isEditor.getFace().setDirectPrinting(isEditor.showingBottom(), false);

		super.dealWithAccept(isEditor);
	}
}
