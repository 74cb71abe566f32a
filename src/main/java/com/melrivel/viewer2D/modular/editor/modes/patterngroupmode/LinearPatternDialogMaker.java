/*
 * Builds a LinearPatternDialog only for the LINEAR type and returns empty for any other type, so
 * PatternDialogCreator skips this maker for other types.
 */
package com.melrivel.viewer2D.modular.editor.modes.patterngroupmode;

import com.melrivel.utils.dialogs.optionpane.OptionPane;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;

import java.util.Optional;

public class LinearPatternDialogMaker implements PatternDialogMaker {
	@Override
	public Optional<PatternDialog> create(HasPattern.PATTERN_TYPE patternType, OptionPane pane) {
		if (!patternType.equals(HasPattern.PATTERN_TYPE.LINEAR)) {
			return Optional.empty();
		}
		return Optional.of(new LinearPatternDialog(pane));
	}
}
