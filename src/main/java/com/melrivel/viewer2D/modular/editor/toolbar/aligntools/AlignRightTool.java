package com.melrivel.viewer2D.modular.editor.toolbar.aligntools;

import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.coordinates.EditorCoordinateInterrogator;
import com.melrivel.viewer2D.modular.editor.toolbar.groupTools.GroupingPositionTool;
import com.melrivel.viewer2D.modular.editor.utils.EditorPlacementUtils;

import java.util.List;
import java.util.stream.Collectors;

/**
 * AlignRightTool is a GroupingPositionTool that aligns all selected thing2Ds on a right X. The item that is selected
 * first is the one that is used for alignment.
 */
public class AlignRightTool extends GroupingPositionTool implements IAlignTool {

    public AlignRightTool(Editor editor) {
	this(editor, true);
    }

    public AlignRightTool(Editor editor, boolean autoUpdate) {
	super("", editor, autoUpdate);
	setIcon("/com/melrivel/icons/align_right.png");
	getComponent().setToolTipText("Align Right Sides of Objects");
    }

    /**
     * When the button is pressed, align the selected objects.
     */
    @Override
    public void onButton() {
	doAlignment();
    }

    @Override
    public void doAlignment() {
	SelectionManager selectionManager = editor.getSelectionManager();
	// Fewer than two selected things leaves nothing to align, so nothing happens.
	if (!selectionManager.hasAtLeast2SelectedThing2Ds()) {
	    return;
	}
	// The first selected thing is the anchor and stays put; every other selected thing moves.
	Thing2D firstThing = selectionManager.getSelectedThing2Ds().get(0);
	ToViewCoordinateTransform faceTrans = editor.getFaceTrans();
	boolean showingBottom = editor.showingBottom();
	List<Thing2D> things = selectionManager.getSelectedThing2Ds().stream()
		.filter(selectedThing -> !selectedThing.equals(firstThing)).collect(Collectors.toList());

	alignRights(faceTrans, showingBottom, firstThing, things);
    }

    /**
     * Aligns things' rights to alignToThing's right, on the x axis
     * 
     * @param faceTrans
     *            the toView transformation for the current view
     * @param showingBottom
     *            true if current view is on the bottom
     * @param alignToThing
     *            the thing to align against
     * @param thingsToAlign
     *            the things to move to align with alignToThing
     */
    void alignRights(ToViewCoordinateTransform faceTrans, boolean showingBottom, Thing2D alignToThing,
    	List<Thing2D> thingsToAlign) {
	// The anchor's right edge is the largest X of its extent as seen in standard view, not its
	// origin.
	double alignmentX = EditorPlacementUtils.getStandardViewMaxX(alignToThing, faceTrans, showingBottom);

	thingsToAlign.forEach(thing -> {
	    double thingMaxX = EditorPlacementUtils.getStandardViewMaxX(thing, faceTrans, showingBottom);

	    // Only the X gap is used, converted from standard view back to root coordinates. Example:
	    // anchor max X 50, thing max X 42 gives view offset (8, 0).
	    double[] alignmentOffset = EditorCoordinateInterrogator.orientFromStandardViewToRootCoords(faceTrans,
		    showingBottom, new double[] { alignmentX - thingMaxX, 0 });

	    // Moves the thing in place; Y in standard view stays the same.
	    thing.getLocation().addInPlace(alignmentOffset);
	});
    }

}
