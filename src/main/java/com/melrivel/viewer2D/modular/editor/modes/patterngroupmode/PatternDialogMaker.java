/*
 * The contract for one pattern type's dialog factory: return a dialog when the type matches, and
 * empty otherwise.
 */
package com.melrivel.viewer2D.modular.editor.modes.patterngroupmode;

import com.melrivel.utils.dialogs.optionpane.OptionPane;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;

import java.util.Optional;

public interface PatternDialogMaker {
	public Optional<PatternDialog> create(HasPattern.PATTERN_TYPE patternType, OptionPane pane);
}
