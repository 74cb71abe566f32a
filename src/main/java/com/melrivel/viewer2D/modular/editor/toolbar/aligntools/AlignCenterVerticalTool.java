/*
 * Aligns the vertical centers of the selected 2D things with the center of the first selected
 * thing, as seen in the editor's standard view, so that they line up on one horizontal line.
 * doAlignment takes the first selected thing as the reference, collects the others and calls
 * alignCentersVertically. That method compares center Y values in standard-view coordinates,
 * converts each Y gap into a root-coordinate offset and shifts the location by it. The reference
 * thing never moves.
 */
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

public class AlignCenterVerticalTool extends GroupingPositionTool implements IAlignTool {

    public AlignCenterVerticalTool(Editor editor){
        this(editor, true);
    }

    public AlignCenterVerticalTool(Editor editor, boolean AutoUpdate){
        super("",editor, AutoUpdate);
        setIcon("/com/melrivel/icons/align_center_vertical.png");
        this.getComponent().setToolTipText("Align Centers of Objects along a Horizontal Line.");
    }

    @Override
    public void onButton() {
        doAlignment();
    }

    @Override
    public void doAlignment() {
        SelectionManager selectionManager = editor.getSelectionManager();
        // With fewer than two selected things there is nothing to align to.
        if (!selectionManager.hasAtLeast2SelectedThing2Ds()) return;

        Thing2D firstThing = selectionManager.getSelectedThing2Ds().get(0);
        ToViewCoordinateTransform faceTrans = editor.getFaceTrans();
        boolean showingBottom = editor.showingBottom();

        // Things are dropped by equals, so any other selected thing equal to the reference is also
        // left out.
        List<Thing2D> things = selectionManager.getSelectedThing2Ds().stream().filter(selectedThing -> !selectedThing.equals(firstThing)).collect(Collectors.toList());
        alignCentersVertically(faceTrans, showingBottom, firstThing, things);
    }

    void alignCentersVertically(ToViewCoordinateTransform faceTrans, boolean showingBottom, Thing2D firstThing, List<Thing2D> things) {
        // The target is the reference's center Y in the standard view, which depends on faceTrans
        // and showingBottom.
        double alignmentY = EditorPlacementUtils.getStandardViewCenterY(firstThing, faceTrans, showingBottom);

        things.forEach(thing -> {
            double thingCenterY = EditorPlacementUtils.getStandardViewCenterY(thing, faceTrans, showingBottom);
            // For example, a reference center Y of 20 and a thing center Y of 27 give the view
            // offset {0, -7} before it is converted to root coordinates.
            double[] alignmentOffset = EditorCoordinateInterrogator.orientFromStandardViewToRootCoords(
                    faceTrans,
                    showingBottom,
                    new double[]{0, alignmentY - thingCenterY}
            );
            // addInPlace changes the thing's location object directly.
            thing.getLocation().addInPlace(alignmentOffset);
        });
    }
}
