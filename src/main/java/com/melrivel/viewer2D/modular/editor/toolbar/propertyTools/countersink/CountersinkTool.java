/*
 * Combo tool used by the countersink panel both as a standard-size picker and as an angle picker.
 * Its combo items decide which. Picking an item applies it to every selected circle that already
 * has a countersink: a Countersink item replaces the countersink with a copy, and any other item
 * is taken as a new angle. Each change records an undo and adds a placement check to the returned
 * results. checkVisible syncs the combo with the one selected circle without firing a selection.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.countersink;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.logger.Logger;
import com.melrivel.space.Countersink;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ComboSelectTool;

public class CountersinkTool extends ComboSelectTool {

    public CountersinkTool(Editor editor, Object[] comboItems, boolean autoUpdate) {
        super(editor, comboItems, autoUpdate);
    }

    public CountersinkTool(Editor editor, Object[] comboItems) {
        super(editor, comboItems);
    }

    /**
     * An item matches if it equals the countersink itself (size list) or its angle value (angle
     * list). The first match is selected without firing, so onNewSelectedObject does not run. With
     * no match, the previous selection stays.
     */
    private void selectCountersink(Countersink csk) {
        for (Object data : this.getComboItems()) {
            if (data.equals(csk) || data.equals(csk.getAngle().getVal())) {
                this.setSelectedItemWithoutFiring(data);
                break;
            }
        }
    }

    @Override
    public DesignCheckResults onNewSelectedObject(Object newObject) {
        DesignCheckResults checkResults = new DesignCheckResults();
        for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
            if (t instanceof Circle) {
                Circle c = (Circle) t;

                //Only circles that already have a countersink are updated
                if (c.hasCountersink()) {
                    this.editor.addUndo(c, UndoItem.UNDO_ACTION_TYPE.MODIFIED);
                    if (newObject instanceof Countersink) {
                        this.setNewCSK(newObject, c, checkResults);
                    } else {
                        this.setNewAngle(c, newObject, checkResults);
                    }
                    addListenersFor(c);
                }
            }
        }
        return checkResults;
    }

    /**
     * newObject must be a Double, since it is cast directly to set the angle. Only the angle of
     * the existing countersink changes; its size stays.
     */
    private void setNewAngle(Circle c, Object newObject, DesignCheckResults checkResults) {
        if (c.hasCountersink()) {
            this.editor.addUndo(c, UndoItem.UNDO_ACTION_TYPE.MODIFIED);
            Countersink csk = c.getCountersink();
            csk.getAngle().setVal((Double) newObject);
            checkResults.addResults(Thing2DDesignChecker.doPlacementCheckOnOneThing2D(
                    this.editor.getThing2DToDraw(),
                    c,
                    false
            ));
        }
    }

    /**
     * Each circle gets its own clone, so later edits to one circle's countersink do not change the
     * combo entry or other circles. If cloning fails, it is logged and the circle keeps its old
     * countersink with no placement check.
     */
    private void setNewCSK(Object newObject, Circle c, DesignCheckResults checkResults) {
        try {
            if (newObject instanceof Countersink) {
                Countersink cs = ((Countersink) newObject).clone();

                c.setCountersink(cs);
                checkResults.addResults(Thing2DDesignChecker.doPlacementCheckOnOneThing2D(
                        this.editor.getThing2DToDraw(),
                        c,
                        false
                ));
            }
        } catch (CloneNotSupportedException ex) {
            Logger.getInstance().addEntry("error", "Countersink has no clone");
            Logger.getInstance().addEntry("error", ex.getMessage());
        }
    }

    @Override
    public void checkVisible() {
        if (getSelectionManager().has1SelectedThing2D()) {
            Thing2D t = getSelectionManager().getSelectedThing();
            if (t instanceof Circle && t.getType() == PathType.CUTOUT) {
                Circle c = (Circle) t;
                if (c.hasCountersink()) {
                    this.getComponent().setVisible(true);
                    selectCountersink(c.getCountersink());
                    return;
                }
            }
        }
        this.getComponent().setVisible(false);
    }

    /**
     * The undo type is MODIFIED, the same type that onNewSelectedObject and setNewAngle record
     * through addUndo.
     */
    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
    }
}
