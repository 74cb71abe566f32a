/*
 * Turns the current selection into a PatternGroup when the mode is entered. Setup runs in a fixed
 * order: pick a pattern type, fill in that pattern's parameters, resolve what to pattern, then
 * build the group. Each step can stop the chain by leaving its field null. When several Thing2Ds
 * are selected, they are first merged into one group, which replaces them. The new group takes the
 * place of the original: it is attached to the root thing at the original's location and scale,
 * recorded for undo, checked for placement, and selected.
 */
package com.melrivel.viewer2D.modular.editor.modes.patterngroupmode;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.dimensionLine.FreeDimensionLine;
import com.melrivel.things.thing2d.patterngroup.Pattern;
import com.melrivel.things.thing2d.patterngroup.PatternGroup;
import com.melrivel.things.thing2d.utils.GroupFactory;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.optionpane.DefaultOptionPane;
import com.melrivel.utils.dialogs.optionpane.OptionPane;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.actions.Editor2DUtils;
import com.melrivel.viewer2D.modular.editor.coordinates.EditorCoordinateInterrogator;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class PatternGroupSketchMode extends EditorSketchMode {	
	private Thing2D thingToPattern;
	private Pattern pattern;

	private HasPattern.PATTERN_TYPE patternType;
	private final List<Thing2D> thingsToPattern = new ArrayList<Thing2D>();

	/**
	 * Set after the first setup pass, or when nothing is selected, so that entering the mode again
	 * does not repeat the dialogs.
	 */
	private boolean shouldExit = false;

	private OptionPane setupPane;

	public PatternGroupSketchMode(Editor editor) {
		// With no pane given, warnings are shown through a DefaultOptionPane.
		this(editor, new DefaultOptionPane());
	}

	public PatternGroupSketchMode(Editor editor, OptionPane setupPane) {
		super(editor);
		this.setupPane = setupPane;
	}

	@Override
	public void onEnterMode() {
		super.onEnterMode();
		setupMode();
	}

	private void setupMode() {
		if (!shouldExit()) {
			setPatternGroup();
			// Set even when a dialog was cancelled partway, so setup runs at most once for this
			// mode instance.
			shouldExit = true;
		}
	}

	private void setPatternGroup() {
		PatternTypeDialog ptd = new PatternTypeDialog();
		patternType = ptd.getPatternType();

		// A null type means the type dialog was closed without pressing OK.
		if (patternType == null) return;

		setPattern();
		// pattern stays null when no dialog matched or the parameter dialog was closed without OK.
		if (pattern == null) return;

		setThingToPattern();
		if (thingToPattern == null) return;

		createPatternGroup();
	}

	private void setThingToPattern() {
		SelectionManager selectionManager = editor.getSelectionManager();
		if (!selectionManager.hasSelectedThing2Ds()) {
			Logger.getInstance().addEntry("silly", "No Thing2Ds selected");
			shouldExit = true;
			return;
		}
		
		// several selected things are grouped first so they are patterned as one
		if (selectionManager.getSelectedThing2Ds().size() > 1) {
			selectionManager.getSelectedThing2Ds().stream()
				.forEach(t -> thingsToPattern.add(t));

			Thing2D group = GroupFactory.groupThing2Ds(thingsToPattern, editor.getThing2DToDraw(), editor.showingBottom());
			// The originals are deleted once they are inside the group, so they do not appear both
			// alone and grouped.
			thingsToPattern.stream().forEach(t -> Editor2DUtils.doDeletion(editor, t));
			// The group is recorded for undo before placement, so that
			// checkPlacementAndDealWithUndo can act on it if placement fails.
			editor.addUndo(group, UndoItem.UNDO_ACTION_TYPE.ADDED);
			
			DesignCheckResults results = editor.placeAttachment2D(group.getAttach2D());
			Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, results, group);
			selectionManager.setSelectedObject(group);
		}

		// Read from the selection after any grouping, so it is the new group when several things
		// were selected.
		thingToPattern = selectionManager.getSelectedThing();
	}

	/**
	 * Lets a caller supply the thing to pattern directly, without going through the selection.
	 */
	public void setThingToPattern(Thing2D thing) {
		thingToPattern = thing;
	}

	/**
	 * If no maker matches or getPattern returns null, setPattern is never called and pattern keeps
	 * its earlier value.
	 */
	private void setPattern() {
		PatternDialogCreator.create(patternType, setupPane)
				.map(PatternDialog::getPattern)
				.ifPresent(this::setPattern);
	}

	public void setPattern(Pattern pattern) {
		this.pattern = pattern;
	}

	/**
	 * True when no Thing2D is selected, even before setup has run.
	 */
	public boolean shouldExit() {
		return !editor.getSelectionManager().hasSelectedThing2Ds() || shouldExit;
	}

	@Override
	public boolean isLineSizable() {
		return false;
	}

	@Override
	public boolean isPotentiallyFillable() {
		return false;
	}

	public void createPatternGroup() {
		drawObj = new PatternGroup(thingToPattern, pattern, editor);

		// Location and scale are read before the original is deleted, so the group can be attached
		// with the same position and size.
		double[] location = thingToPattern.getAttach2D().getLocation().getPt();
		double[] scale = thingToPattern.getAttach2D().getScaleFactor().getPt();

		Editor2DUtils.doDeletion(editor, thingToPattern);

		Optional<Thing> oRootThing = editor.getRootThing();

		if (oRootThing.isPresent()) {
			Thing2D rootThing = (Thing2D) oRootThing.get();
			// A rotation of 0 is converted into root coordinates, so the group's attachment starts
			// with no rotation as seen in the editor.
			double rot = EditorCoordinateInterrogator.convertRotationToRootCoords(editor, 0.0, true);

			Attachment2D attach = Attachment2D.makeAttachment(
				rootThing, 
				drawObj, 
				location[0], 
				location[1], 
				scale[0], 
				scale[1], 
				rot, 
				rootThing.getParser());

			attach.setOnSameSide(editor.showingBottom());

			// Undo is recorded before placement, so a failed design check can be rolled back
			// through the undo handling.
			editor.addUndo(drawObj, UndoItem.UNDO_ACTION_TYPE.ADDED);
			DesignCheckResults results = editor.placeAttachment2D(drawObj.getAttach2D());
			Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, results, drawObj);
			// Selects the new group without the usual selection notification.
			editor.getSelectionManager().setSelectedObjectQuietly(drawObj);
		} else {
			DialogHelper.showMessageDialog(editor, "There was an error when creating pattern.");
			Logger.getInstance().addEntry("debug", "missing rootThing for editor when creating pattern.");
		}
	}

	@Override
	public String getModeName() {
		return "Pattern Group";
	}

	@Override
	public FreeDimensionLine getDrawObj() {
		return (FreeDimensionLine)drawObj;
	}
}
