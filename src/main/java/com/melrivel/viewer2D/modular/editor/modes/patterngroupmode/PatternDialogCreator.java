/*
 * Chooses a parameter dialog for a pattern type by asking a fixed set of makers, one each for
 * linear, rectangular and circular patterns.
 */
package com.melrivel.viewer2D.modular.editor.modes.patterngroupmode;

import com.melrivel.utils.dialogs.optionpane.OptionPane;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public abstract class PatternDialogCreator {

	private static final Set<PatternDialogMaker> MAKERS
			= new HashSet<PatternDialogMaker>();
	static {
		MAKERS.add(new LinearPatternDialogMaker());
		MAKERS.add(new RectangularPatternDialogMaker());
		MAKERS.add(new CircularPatternDialogMaker());
	}

	/**
	 * patternType must be non-null, because each maker calls equals on it. The set's iteration
	 * order is unspecified, but the makers accept different types, so at most one dialog is
	 * present and findAny returns it.
	 */
	public static Optional<PatternDialog> create(HasPattern.PATTERN_TYPE patternType, OptionPane pane) {
		return MAKERS.stream()
				.map(maker -> maker.create(patternType, pane))
				.filter(Optional::isPresent)
				.map(Optional::get)
				.findAny();
	}
}
