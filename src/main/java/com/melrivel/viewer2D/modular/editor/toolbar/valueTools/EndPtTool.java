/*
 * Exposes the absolute end point of a selected HasEndPt object as an editable point in the
 * toolbar. The getter and setter share getHasEndPt, so each call finds the target again from the
 * current selection.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasEndPt;

import java.awt.geom.Point2D;

public class EndPtTool extends PtTool {

    public EndPtTool(Editor editor) {
        super(editor, "End Pt", false, true);
    }

    public EndPtTool(Editor editor, boolean AutoUpdate) {
        super(editor, "End Pt", false, AutoUpdate);
    }

    /**
     * A selected other takes precedence outright: if one exists but has no end point, the selected
     * thing is not consulted and null is returned.
     */
    private HasEndPt getHasEndPt() {
        SelectionManager selMan = getSelectionManager();

        HasEndPt hasEndPt = null;
        if (selMan.hasSelectedOther()) {
            Selectable2D s = selMan.getSelectedOther();
            if (s instanceof HasEndPt) {
                hasEndPt = (HasEndPt) s;
            }
        } else if (selMan.has1SelectedThing2D()) {
            Thing2D t = selMan.getSelectedThing();
            if (t instanceof HasEndPt) {
                hasEndPt = (HasEndPt) t;
            }
        }

        return hasEndPt;
    }

    /**
     * Null signals that no end point is available.
     */
    @Override
    public Point2D getDPt() {
        HasEndPt hasEndPt = getHasEndPt();
        if (hasEndPt != null) {
            return hasEndPt.getEndAbsolute();
        }
        return null;
    }

    @Override
    public void setDPt(Point2D Pt) {
        HasEndPt hasEndPt = getHasEndPt();
        if (hasEndPt != null) {
            hasEndPt.setEndAbsolute(Pt);
        }
    }

    /**
     * Visibility looks only at a single selected Thing2D and ignores the selected other.
     */
    @Override
    public void checkVisible() {
        getComponent().setVisible(false);
        if (getSelectionManager().has1SelectedThing2D()) {
            getComponent().setVisible(getSelectionManager().getSelectedThing() instanceof HasEndPt);
        }
    }
}
