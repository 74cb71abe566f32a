/*
 * Builds a two-row toolbar holding a horizontal and a vertical DistributeTool. On a button press a
 * tool takes the editor's selected things, measures each one's center along one standard-view axis
 * and sorts them. It then moves every thing except the first and last so the centers fall at equal
 * steps between those two. Offsets are worked out in standard-view units and turned into root
 * coordinates, using the face transform and the shown side, before being added to each location.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.groupTools;

import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.coordinates.EditorCoordinateInterrogator;
import com.melrivel.viewer2D.modular.editor.toolbar.ButtonArrayPanelTool;
import com.melrivel.viewer2D.modular.editor.utils.EditorPlacementUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * DistributeToolBar holds the distribute tools: each spaces the centers of the selected things
 * evenly between the two outermost ones, measured in the standard view.
 */
public class DistributeToolBar extends ButtonArrayPanelTool {

    public DistributeToolBar(Editor editor) {
        super("Distribute", editor, new Tool[][]{
                {new DistributeTool(editor, true)},
                {new DistributeTool(editor, false)}});
    }

    /**
     * Distributes along standard-view X when horizontal, along Y otherwise. The first and last
     * things (by center) stay in place.
     */
    public static class DistributeTool extends GroupingPositionTool {
        private final boolean horizontal;

        public DistributeTool(Editor editor, boolean horizontal) {
            super(horizontal ? "Horizontal" : "Vertical", editor, true);
            this.horizontal = horizontal;
            this.getComponent().setToolTipText(horizontal ? "Distribute Objects Horizontally" : "Distribute Objects Vertically");
        }

        @Override
        public void onButton() {
            // The transform and shown side are read from the editor at press time, so distribute
            // depends only on its arguments.
            distribute(editor.getSelectionManager().getSelectedThing2Ds(), editor.getFaceTrans(), editor.showingBottom());
        }

        void distribute(List<Thing2D> things, ToViewCoordinateTransform faceTrans, boolean showingBottom) {
            // With fewer than three things there is nothing between the two ends to move.
            if (things.size() < 3) {
                return;
            }
            final LinkedList<PositionThing> positions = new LinkedList<>();
            for (Thing2D thing : things) {
                positions.add(new PositionThing(thing, getCenter(thing, faceTrans, showingBottom)));
            }
            // After sorting, the first and last entries are the ends that stay put, and i counts
            // each entry's place in this order.
            Collections.sort(positions);
            final double start = positions.getFirst().getPosition();
            // For example, centers 0, 3 and 10 give start 0 and step (10 - 0) / 2 = 5, so the
            // middle thing moves by 0 + 1 * 5 - 3 = 2 and lands at 5.
            final double step = (positions.getLast().getPosition() - start) / (positions.size() - 1);
            int i = 0;
            for (PositionThing positionThing : positions) {
                // The ends are skipped, but i still advances for them, so the middle entries take
                // slots 1 through size - 2.
                if (!isFirstOrLastPosition(positions, positionThing)) {
                    final double offset = start + i * step - positionThing.getPosition();
                    final double[] viewOffset = horizontal ? new double[]{offset, 0} : new double[]{0, offset};
                    // The offset lies along one view axis only; it is converted into the root
                    // coordinates the thing's location uses, through the face transform and the
                    // shown side.
                    final double[] rootOffset = EditorCoordinateInterrogator.orientFromStandardViewToRootCoords(faceTrans, showingBottom, viewOffset);
                    ((Thing2D) positionThing.getThing()).getLocation().addInPlace(rootOffset);
                }
                i++;
            }
        }

        private double getCenter(Thing2D thing, ToViewCoordinateTransform faceTrans, boolean showingBottom) {
            return horizontal
                    ? EditorPlacementUtils.getStandardViewCenterX(thing, faceTrans, showingBottom)
                    : EditorPlacementUtils.getStandardViewCenterY(thing, faceTrans, showingBottom);
        }
    }
}
