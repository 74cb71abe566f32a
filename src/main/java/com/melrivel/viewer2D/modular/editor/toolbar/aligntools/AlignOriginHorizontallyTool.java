/*
 * Aligns the origins (location points) of the selected 2D things in X with the origin of the first
 * selected thing, as seen in the editor's standard view. It uses the location point, not the
 * bounds. doAlignment takes the first selected thing as the reference, collects the others and
 * calls alignOriginsHorizontally. That method turns each origin from root into standard-view
 * coordinates, takes the X difference only and turns that offset back into root coordinates before
 * shifting the location. The view Y of each origin is left as it was, and the reference thing
 * never moves.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.aligntools;

import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.coordinates.EditorCoordinateInterrogator;
import com.melrivel.viewer2D.modular.editor.toolbar.groupTools.GroupingPositionTool;

import java.util.List;
import java.util.stream.Collectors;

public class AlignOriginHorizontallyTool extends GroupingPositionTool implements IAlignTool {

    public AlignOriginHorizontallyTool(Editor editor){
        this(editor, true);
    }

    public AlignOriginHorizontallyTool(Editor editor, boolean autoUpdate){
        super("",editor, autoUpdate);
        setIcon("/com/melrivel/icons/align_origin_horizontal.png");
        this.getComponent().setToolTipText("Align Origins of Objects Horizontally");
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
        alignOriginsHorizontally(faceTrans, showingBottom, firstThing, things);
    }

    void alignOriginsHorizontally(ToViewCoordinateTransform faceTrans, boolean showingBottom, Thing2D alignToThing, List<Thing2D> thingsToAlign) {
        // get the origin of the alignTo object
        double[] aligntToThingOrigin = EditorCoordinateInterrogator.orientFromRootToStandardViewCoords(faceTrans, showingBottom, alignToThing.getLocation().getPt());
        thingsToAlign.forEach(thing -> {
            // Both origins are compared in the standard view, so "horizontal" follows the current
            // face and the bottom-view setting.
            double[] thingToAlignOrigin = EditorCoordinateInterrogator.orientFromRootToStandardViewCoords(faceTrans, showingBottom, thing.getLocation().getPt());
            // For example, a reference origin view X of 100 and a thing origin view X of 60 give
            // the view offset {40, 0}, which is then mapped to root coordinates.
            double[] alignmentOffset = EditorCoordinateInterrogator.orientFromStandardViewToRootCoords(
                    faceTrans,
                    showingBottom,
                    new double[]{aligntToThingOrigin[0] - thingToAlignOrigin[0], 0}
            );
            // addInPlace changes the thing's location object directly.
            thing.getLocation().addInPlace(alignmentOffset);
        });
    }
}
