/*
 * Handles a number parse failure: logs two warnings, one of them with the exception message, then
 * shows a confirm dialog asking for numeric values. The dialog's answer is ignored.
 */
package com.melrivel.viewer2D.modular.editor.modes.patterngroupmode;

import com.melrivel.logger.Logger;
import com.melrivel.utils.dialogs.optionpane.OptionPane;

import javax.swing.JOptionPane;

public class PatternGroupWarningDialog {
	public static void invalidEntries(OptionPane setupPane, NumberFormatException ex) {
		Logger.getInstance().addEntry("warning", "something other than numbers were entered");
		Logger.getInstance().addEntry("warning", ex.getMessage());
		setupPane.showConfirmDialog(null, "Please enter numerical values for all fields.",
			"Invalid Parameters", JOptionPane.DEFAULT_OPTION);
	}
}
