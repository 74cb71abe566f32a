/*
 * Aligns the bottoms of the selected 2D things with the bottom of the first selected thing, as
 * seen in the editor's standard view. That view depends on the face transform and on whether the
 * bottom face is shown. doAlignment takes the first selected thing as the reference, collects the
 * others and calls alignBottoms. alignBottoms measures each thing's minimum Y in standard-view
 * coordinates, turns the Y gap into a root-coordinate offset and shifts the thing's location by
 * that offset. The reference thing never moves.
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

public class AlignBottomTool extends GroupingPositionTool implements IAlignTool {

    public AlignBottomTool(Editor editor){
        this(editor, true);
    }

    public AlignBottomTool(Editor editor, boolean autoUpdate){
        super("",editor, autoUpdate);
        setIcon("/com/melrivel/icons/align_bottom.png");
        this.getComponent().setToolTipText("Align Bottoms of Objects");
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
        alignBottoms(faceTrans, showingBottom, firstThing, things);
    }

    void alignBottoms(ToViewCoordinateTransform faceTrans, boolean showingBottom, Thing2D alignToThing, List<Thing2D> thingsToAlign) {
        // The bottom is the minimum Y in standard-view coordinates. For example, a reference
        // minimum Y of 10 and a thing minimum Y of 14 give the view offset {0, -4}.
        double alignmentY = EditorPlacementUtils.getStandardViewMinY(alignToThing, faceTrans, showingBottom);

        thingsToAlign.forEach(thing -> {
            double thingMinY = EditorPlacementUtils.getStandardViewMinY(thing, faceTrans, showingBottom);
            // the offset is in the standard view coordinates, so transform it back to the root coordinates
            double[] alignmentOffset = EditorCoordinateInterrogator.orientFromStandardViewToRootCoords(
                    faceTrans, 
                    showingBottom, 
                    new double[] {0, alignmentY - thingMinY}
            );
            // addInPlace changes the thing's location object directly, and no new location is set.
            thing.getLocation().addInPlace(alignmentOffset);
        });
    }
}
