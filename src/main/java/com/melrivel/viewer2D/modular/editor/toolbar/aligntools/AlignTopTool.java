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
 * AlignTopTool is a GroupingPositionTool that aligns all selected thing2Ds on a top Y. The item that is selected
 * first is the one that is used for alignment.
 */
public class AlignTopTool extends GroupingPositionTool implements IAlignTool {

    public AlignTopTool(Editor editor) {
	this(editor, true);
    }

    public AlignTopTool(Editor editor, boolean autoUpdate) {
	super("", editor, autoUpdate);
	setIcon("/com/melrivel/icons/align_top.png");
	getComponent().setToolTipText("Align Tops of Objects");
    }

    /**
     * When the button is pressed, align the selected objects.
     */
    @Override
    public void onButton() {
	doAlignment();
    }

    /**
     * Move the {@code thing} to align at {@code alignmentY}
     * 
     * @param thing
     *            the thing to move
     * @param alignmentY
     *            the y cord of the new location
     */
    private void alignThingToTop(Thing2D thing, double alignmentY) {
	// Top means the largest Y of the thing's extent in standard view.
	double thingMaxY = EditorPlacementUtils.getStandardViewMaxY(thing, editor.getFaceTrans(),
		editor.showingBottom());
	// get the offset required for the thing to be top aligned
	double[] alignmentOffset = EditorCoordinateInterrogator.orientFromStandardViewToRootCoords(editor.getFaceTrans(),
		editor.showingBottom(), new double[] { 0, alignmentY - thingMaxY });

	// move the thing
	thing.getLocation().addInPlace(alignmentOffset);
    }

    @Override
    public void doAlignment() {
	SelectionManager selectionManager = editor.getSelectionManager();
	// Fewer than two selected things means there is nothing to align to.
	if (!selectionManager.hasAtLeast2SelectedThing2Ds()) {
	    return;
	}
	// The first selected thing is the anchor and is never moved.
	Thing2D firstThing = selectionManager.getSelectedThing2Ds().get(0);
	ToViewCoordinateTransform faceTrans = editor.getFaceTrans();
	boolean showingBottom = editor.showingBottom();
	List<Thing2D> things = selectionManager.getSelectedThing2Ds().stream()
		.filter(selectedThing -> !selectedThing.equals(firstThing)).collect(Collectors.toList());

	alignTops(faceTrans, showingBottom, firstThing, things);
    }

    /**
     * Aligns things' maxY to aligntToThing's maxY, on the y axis
     * 
     * @param faceTrans
     *            the toView transformation for the current view
     * @param showingBottom
     *            true if current view is on the bottom
     * @param aligntToThing
     *            the thing to align against
     * @param thingsToAlign
     *            the things to move to align with aligntToThing
     */
    void alignTops(ToViewCoordinateTransform faceTrans, boolean showingBottom, Thing2D aligntToThing,
    	List<Thing2D> thingsToAlign) {
	// Every thing is aligned to the anchor's top edge in standard view, so the result is the same
	// whether the face is seen from top or bottom.
	double alignmentY = EditorPlacementUtils.getStandardViewMaxY(aligntToThing, faceTrans, showingBottom);

	thingsToAlign.forEach(thing -> {
	    // Example: anchor max Y 30, thing max Y 25 gives view offset (0, 5), which is then
	    // converted to root coordinates; X stays unchanged.
	    double thingMaxY = EditorPlacementUtils.getStandardViewMaxY(thing, faceTrans, showingBottom);

	    // get the offset required for the thing to be top aligned
	    double[] alignmentOffset = EditorCoordinateInterrogator
		    .orientFromStandardViewToRootCoords(faceTrans, showingBottom,
			    new double[] { 0, alignmentY - thingMaxY });

	    // move the thing
	    thing.getLocation().addInPlace(alignmentOffset);
	});
    }

}
