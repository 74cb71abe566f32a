package com.melrivel.viewer2D.modular.editor.toolbar.aligntools;

import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.coordinates.EditorCoordinateInterrogator;
import com.melrivel.viewer2D.modular.editor.toolbar.groupTools.GroupingPositionTool;

import java.util.List;
import java.util.stream.Collectors;

/**
 * AlignOriginVerticallyTool is a GroupingPositionTool that aligns all selected thing2Ds vertically on their origin.
 */
public class AlignOriginVerticallyTool extends GroupingPositionTool implements IAlignTool {

    public AlignOriginVerticallyTool(Editor editor) {
	this(editor, true);
    }

    public AlignOriginVerticallyTool(Editor editor, boolean autoUpdate) {
	super("", editor, autoUpdate);
	setIcon("/com/melrivel/icons/align_origin_vertical.png");
	getComponent().setToolTipText("Align Origins of Objects Vertically");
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
	// With fewer than two selected there is nothing to align against, so the call does nothing.
	if (!selectionManager.hasAtLeast2SelectedThing2Ds()) {
	    return;
	}
	// The first selected thing is the anchor; it never moves and is excluded from the list below.
	Thing2D firstThing = selectionManager.getSelectedThing2Ds().get(0);
	ToViewCoordinateTransform faceTrans = editor.getFaceTrans();
	boolean showingBottom = editor.showingBottom();
	// Filtering by equals removes every selected entry equal to the anchor, not just index zero.
	List<Thing2D> things = selectionManager.getSelectedThing2Ds().stream()
		.filter(selectedThing -> !selectedThing.equals(firstThing)).collect(Collectors.toList());

	alignOriginsVertically(faceTrans, showingBottom, firstThing, things);
    }

    /**
     * Aligns things' origins to alignToThing's origin, on the Y axis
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
    void alignOriginsVertically(ToViewCoordinateTransform faceTrans, boolean showingBottom, Thing2D alignToThing,
    	List<Thing2D> thingsToAlign) {
	// Both origins are compared in standard-view coordinates so that faces shown from the bottom
	// align the same way as top views.
	double[] alignToThingOrigin = EditorCoordinateInterrogator
		.orientFromRootToStandardViewCoords(faceTrans, showingBottom, alignToThing.getLocation().getPt());

	thingsToAlign.forEach(thingToAlign -> {
	    double[] thingToAlignOrigin = EditorCoordinateInterrogator
		    .orientFromRootToStandardViewCoords(faceTrans, showingBottom, thingToAlign.getLocation().getPt());

	    // The offset carries only a Y difference in standard view, then is turned back into root
	    // coordinates before being added. Example: anchor origin Y 10, thing origin Y 4 gives view
	    // offset (0, 6).
	    double[] alignmentOffset = EditorCoordinateInterrogator.orientFromStandardViewToRootCoords(faceTrans,
		    showingBottom, new double[] { 0, alignToThingOrigin[1] - thingToAlignOrigin[1] });

	    // Each thing is moved in place by the offset; its X in standard view is unchanged.
	    thingToAlign.getLocation().addInPlace(alignmentOffset);
	});
    }

}
