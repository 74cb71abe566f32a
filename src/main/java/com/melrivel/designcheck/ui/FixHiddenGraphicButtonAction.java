/*
 * Swing action labelled "Fix Error" that runs the given error fixer and then renames itself
 * "Fixed!".
 */
package com.melrivel.designcheck.ui;

import com.melrivel.designcheck.errors.IDesignCheckErrorFixer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class FixHiddenGraphicButtonAction extends AbstractAction
{
	private final IDesignCheckErrorFixer errorFixer;
	
	public FixHiddenGraphicButtonAction(IDesignCheckErrorFixer errorFixer)
	{
		putValue(NAME, "Fix Error");
		putValue( SHORT_DESCRIPTION, "Fix hidden graphic by bringing it to the front");
		this.errorFixer = errorFixer;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// After the first run the name is "Fixed!", so later clicks skip the fixer.
		if(getValue(NAME).equals("Fix Error"))
		{
			errorFixer.fixError();
			putValue(NAME, "Fixed!");
		}
	}
}
