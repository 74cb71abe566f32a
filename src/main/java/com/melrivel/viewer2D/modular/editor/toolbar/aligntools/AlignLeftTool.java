/*
 * Aligns the left sides of the selected 2D things with the left side of the first selected thing,
 * as seen in the editor's standard view. doAlignment takes the first selected thing as the
 * reference, collects the others and calls alignLefts. alignLefts compares minimum X values in
 * standard-view coordinates, converts each X gap into a root-coordinate offset and shifts the
 * location by it. The reference thing never moves.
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

public class AlignLeftTool extends GroupingPositionTool implements IAlignTool {

    public AlignLeftTool(Editor editor){
        this(editor, true);
    }

    public AlignLeftTool(Editor editor, boolean autoUpdate){
        super("",editor, autoUpdate);
        setIcon("/com/melrivel/icons/align_left.png");
        this.getComponent().setToolTipText("Align Left Sides of Objects");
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
        alignLefts(faceTrans, showingBottom, firstThing, things);
    }

    void alignLefts(ToViewCoordinateTransform faceTrans, boolean showingBottom, Thing2D thingToAlignTo, List<Thing2D> thingsToAlign) {
        // The left side is the minimum X in standard-view coordinates.
        double alignmentX = EditorPlacementUtils.getStandardViewMinX(thingToAlignTo, faceTrans, showingBottom);
        thingsToAlign.forEach(thingToAlign -> {
            double thingMinX = EditorPlacementUtils.getStandardViewMinX(thingToAlign, faceTrans, showingBottom);
            // For example, a reference minimum X of 5 and a thing minimum X of 12 give the view
            // offset {-7, 0}. The offset is converted back to root coordinates because locations
            // are stored there.
            double[] alignmentOffset = EditorCoordinateInterrogator.orientFromStandardViewToRootCoords(
                    faceTrans, showingBottom,
                    new double[]{alignmentX - thingMinX, 0}
            );
            // addInPlace changes the thing's location object directly.
            thingToAlign.getLocation().addInPlace(alignmentOffset);
        });
    }
}
