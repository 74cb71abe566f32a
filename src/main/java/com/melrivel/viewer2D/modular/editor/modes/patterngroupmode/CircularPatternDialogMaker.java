/*
 * Builds a CircularPatternDialog only for the CIRCULAR type and returns empty for any other type,
 * so PatternDialogCreator can find the maker that matches.
 */
package com.melrivel.viewer2D.modular.editor.modes.patterngroupmode;

import com.melrivel.utils.dialogs.optionpane.OptionPane;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;

import java.util.Optional;

public class CircularPatternDialogMaker implements PatternDialogMaker {
	@Override
	public Optional<PatternDialog> create(HasPattern.PATTERN_TYPE patternType, OptionPane pane) {
		if (!patternType.equals(HasPattern.PATTERN_TYPE.CIRCULAR)) {
			return Optional.empty();
		}
		return Optional.of(new CircularPatternDialog(pane));
	}
}
