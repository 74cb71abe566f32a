/*
 * Interactive handler for CSKMetalThicknessResult that asks the user to accept or reject the
 * finding, stores the answer on the result and applies it through the base class's
 * handleUserChoice. Its config-option methods are fixed: option 0, never reported as set, and
 * setting does nothing.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.designcheck.AbstractInteractiveResultHandler;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ResultHandler;
import com.melrivel.designcheck.thing2d.results.CSKMetalThicknessResult;
import com.melrivel.viewer2D.modular.editor.IsEditor;

import java.net.URL;

public class InteractiveCSKMetalThicknessHandler extends AbstractInteractiveResultHandler
{
	public InteractiveCSKMetalThicknessHandler(IsEditor isEditable) {
		super(isEditable);
		// Clears the inherited useDoNotShowChk flag for this handler.
		this.useDoNotShowChk = false;
	}
	
	@Override
	public CSKMetalThicknessResult getDesignCheckResult() {
			
		return (CSKMetalThicknessResult) this.designCheckResult;
	}

	public boolean canHandleResult(DesignCheckResult result)
	{
		if( result instanceof CSKMetalThicknessResult )
		{
			return true;
		}
		
		return false;
	}
	
	public ResultHandler.HANDLER_CHAIN_COMMAND handleResult(DesignCheckResult result )
	{
		this.designCheckResult = result;
		String userResponse = "";
		// The dialog appears only while the result has no handled type; the chosen index is stored
		// on the result, and later passes reuse its stored string instead of asking again.
		if( !result.hasHandledTypeSet() )
		{

            ClassLoader classLoader = this.getClass().getClassLoader();
            // Loaded from the classpath; if the image is missing, getResource returns null and
            // that null is passed to the dialog.
            URL iconURL = classLoader.getResource("com/melrivel/designcheck/thing2d/handlers/cskBottomOutIssue.PNG");

			int userChoice = this.getPlacementWarningDialog(result, iconURL);
	
			result.setHandledType(userChoice);
			// The index selects from AcceptRejectPlacement, so 0 gives "Accept" and 1 gives
			// "Reject".
			userResponse = getPlacementOptions()[userChoice];     
		}
		else
		{
			userResponse = result.getHandledType().getString();
		}

		handleUserChoice(userResponse, isEditable);
		
		return ResultHandler.HANDLER_CHAIN_COMMAND.CONTINUE;
	}

	@Override
	public String[] getPlacementOptions() 
	{
		return IDCHandlerOptions.AcceptRejectPlacement.getPlacementOptions();
	}

	@Override
	public String getTitle() 
	{
		return IDCHandlerOptions.GenericResultTitle.toString();
	}

	@Override
	public int getConfigOption() 
	{
		return 0;
	}

	@Override
	public boolean isConfigOptionSet( DesignCheckResult designCheckResult) 
	{
		return false;
	}

	@Override
	public void setConfigOption(int optionValue) 
	{
	}
}
