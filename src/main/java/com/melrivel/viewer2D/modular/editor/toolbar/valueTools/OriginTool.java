/*
 * Edits the location of a selected HasLocation object as a point in the toolbar, through PtTool.
 * Point reads and writes go to getDLoc and setDLoc on the target, which is found again on each
 * call from the selected other and then the selected thing.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLocation;

import java.awt.geom.Point2D;

public class OriginTool extends PtTool {

    public OriginTool(Editor editor) {
        super(editor, "Origin", false, true);
    }

    public OriginTool(Editor editor, boolean AutoUpdate) {
        super(editor, "Origin", false, AutoUpdate);
    }

    /**
     * Falls back to the selected thing itself when the selected other is absent or has no
     * location.
     */
    private HasLocation getHasLocation() {
        HasLocation hl = null;

        Selectable2D s = getSelectionManager().getSelectedOther();

        if ((s != null) && (s instanceof HasLocation)) {
            hl = (HasLocation) s;
        } else {
            Thing2D t = getSelectionManager().getSelectedThing();
            if ((t != null) && (t instanceof HasLocation)) {
                hl = t;
            }
        }

        return hl;
    }

    @Override
    public void setDPt(Point2D point) {
        HasLocation hl = getHasLocation();
        if (hl != null) {
            hl.setDLoc(point);
        }
    }

    /**
     * Stays null when nothing with a location is selected.
     */
    @Override
    public Point2D getDPt() {
        Point2D point = null;
        HasLocation hl = getHasLocation();
        if (hl != null) {
            point = hl.getDLoc();
        }
        return point;
    }

    /**
     * Only a single selected Thing2D that implements HasLocation makes the field visible.
     */
    @Override
    public void checkVisible() {
        getComponent().setVisible(false);
        if (getSelectionManager().has1SelectedThing2D()) {
            getComponent().setVisible(getSelectionManager().getSelectedThing() instanceof HasLocation);
        }
    }
}
