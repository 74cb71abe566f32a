/*
 * Combo of drill size names for circles that already have a drilled hole. Choosing a name resizes
 * every such selected circle to that drill's radius and marks it drilled again. The design-check
 * results from each resized circle are collected. Afterwards, and whenever checkVisible shows the
 * combo, the entry matching a single selected circle's radius is selected again.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.drilledHole;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.logger.Logger;
import com.melrivel.space.DrilledHole;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ComboSelectModel;
import com.melrivel.viewer2D.modular.editor.toolbar.ComboSelectTool;

public class DrilledHoleSizeTool extends ComboSelectTool {

    private Object[] drillSizes;

    @Override
    public DesignCheckResults onNewSelectedObject(Object val) {
        DesignCheckResults designCheckResults = new DesignCheckResults();
        if (val instanceof String) {
            for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
                if (t instanceof Circle && ((Circle) t).hasDrilledHole()) {
                    Circle c = (Circle) t;
                    Double radius = DrilledHole.getDrillSize((String) val);
                    if (null != radius) {
                        // Each circle is resized before being marked drilled again. The repaint,
                        // tool refresh and placement check then run once per circle.
                        c.setRadiusD(radius);
                        c.setDrilledHole();
                        repaintCanvas();
                        refreshAllTools();
                        // Placement results for every changed circle go into one result set.
                        designCheckResults.addResults(Thing2DDesignChecker.doPlacementCheckOnOneThing2D(editor.getThing2DToDraw(), t, false));
                    } else {
                        Logger.getInstance().addEntry("silly", "Couldn't find a drilled hole radius for " + val);
                    }
                }
            }
        }
        // Runs even when nothing changed, pulling the combo back to the selected circle's current
        // size.
        selectDrilledHole();
        return designCheckResults;
    }

    private void setupDrillSizes(Object[] drillSizes) {
        this.drillSizes = drillSizes;
        // The model is built from the same array passed to the superclass.
        setModel(new ComboSelectModel(this.drillSizes));
    }

    public DrilledHoleSizeTool(Editor editor, Object[] drillSizes) {
        super(editor, drillSizes);
        setupDrillSizes(drillSizes);
    }

    private void selectDrilledHole() {
        if (getSelectionManager().has1SelectedThing2D()) {
            Thing2D t = getSelectionManager().getSelectedThing();
            if (t instanceof Circle && t.getType() == PathType.CUTOUT) {
                // Shown for any single cutout circle, but the selection is synced only when the
                // circle has a drilled hole.
                this.getComponent().setVisible(true);
                Circle c = (Circle) t;
                if (c.hasDrilledHole()) {
                    setCurrentDrillSizeToSelectedCirclesDrillSize(c);
                }
            }
        }
    }

    private void setCurrentDrillSizeToSelectedCirclesDrillSize(Circle c) {
        // Linear search for the first name whose radius is strictly within Constants.eps of the
        // circle's. For a drill radius of 2.5, a circle radius of exactly 2.5 matches. If nothing
        // matches, the current selection stays unchanged.
        int count = getModel().getSize();
        for (int i = 0; i < count; i++) {
            String drillSize = (String) getModel().getElementAt(i);
            Double radius = DrilledHole.getDrillSize(drillSize);
            if (null != radius && c.getRadius().getVal() < radius + Constants.eps
                    && c.getRadius().getVal() > radius - Constants.eps) {
                getModel().setSelectedItem(drillSize);
                break;
            }
        }
    }

    @Override
    public void checkVisible() {
        // Unlike the panel, any selected cutout circle with a drilled hole makes this visible. The
        // size is synced only when exactly one item is selected.
        for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
            if (Config.Instance().isMechanicalAdmin()
                    && t instanceof Circle && t.getType() == PathType.CUTOUT) {
                Circle c = (Circle) t;
                if (c.hasDrilledHole()) {
                    this.getComponent().setVisible(true);
                    selectDrilledHole();
                    return;
                }
            }
        }
        getComponent().setVisible(false);
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        // Size changes are recorded as modifications for undo.
        return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
    }
}
