/*
 * Edits the absolute position of a draggable point on a selected object that implements
 * HasDraggablePt, using the point field that PtTool provides. getDPt and setDPt work only on the
 * selected other. checkVisible also accepts a selected thing, and it renames the field's label
 * from the object's point name.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasDraggablePt;

import java.awt.geom.Point2D;

public class DraggablePtTool extends PtTool {

    public DraggablePtTool(Editor editor, boolean AutoUpdate) {
        super(editor, "Mid Pt", false, AutoUpdate);
    }

    /**
     * Considers only the selected other; a selected thing is never returned here.
     */
    private HasDraggablePt getHasDraggablePt() {
        SelectionManager selMan = getSelectionManager();
        if (selMan.hasSelectedOther()) {
            Selectable2D s = selMan.getSelectedOther();
            if (s instanceof HasDraggablePt) {
                return (HasDraggablePt) s;
            }
        }
        return null;
    }

    /**
     * Returns null when no draggable point is selected.
     */
    @Override
    public Point2D getDPt() {
        HasDraggablePt hasDraggablePt = getHasDraggablePt();
        if (hasDraggablePt != null) {
            return hasDraggablePt.getPtAbsolute();
        }
        return null;
    }

    @Override
    public void setDPt(Point2D point) {
        HasDraggablePt hasDraggablePt = getHasDraggablePt();
        if (hasDraggablePt != null) {
            hasDraggablePt.setPtAbsolute(point);
        }
    }

    /**
     * A single selected Thing2D is checked first, and the selected other is looked at only when
     * the selection manager does not report one selected Thing2D. Whichever object matches
     * supplies getPtName for the label, so the label changes only when the field is made visible.
     */
    @Override
    public void checkVisible() {
        getComponent().setVisible(false);
        HasDraggablePt hasDraggablePt = null;

        if (getSelectionManager().has1SelectedThing2D()) {
            Thing2D t = getSelectionManager().getSelectedThing();
            if (t instanceof HasDraggablePt) {
                hasDraggablePt = (HasDraggablePt) t;
                getComponent().setVisible(true);
            }
        } else if (getSelectionManager().hasSelectedOther()) { // then there's a selected other
            Selectable2D s = getSelectionManager().getSelectedOther();
            if (s instanceof HasDraggablePt) {
                hasDraggablePt = (HasDraggablePt) s;
                getComponent().setVisible(true);
            }
        }
        if (hasDraggablePt != null) {
            changePtLabel(hasDraggablePt.getPtName());
        }
    }
}
