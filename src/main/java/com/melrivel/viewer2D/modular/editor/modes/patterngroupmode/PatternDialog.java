/*
 * Base for the modal parameter dialogs. Subclasses store the built pattern with setPattern, and
 * getPattern shows the dialog and returns that pattern, or null if none was stored.
 */
package com.melrivel.viewer2D.modular.editor.modes.patterngroupmode;

import com.melrivel.things.thing2d.patterngroup.Pattern;

import javax.swing.JDialog;

public abstract class PatternDialog extends JDialog {
	public String title = "Parameters";

	private Pattern pattern;
	public void setPattern(Pattern pattern) {
		this.pattern = pattern;
	}
	public Pattern getPattern() {
		this.setVisible(true);
		if (this.pattern != null)
			return this.pattern;
		return null;
	}
}
