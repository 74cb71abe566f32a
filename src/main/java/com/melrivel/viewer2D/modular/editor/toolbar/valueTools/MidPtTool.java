/*
 * Exposes the absolute midpoint of a selected HasMidPt object through PtTool's point field. Every
 * get, set and visibility check reads the selection again.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasMidPt;

import java.awt.geom.Point2D;

public class MidPtTool extends PtTool {

    public MidPtTool(Editor editor, boolean autoUpdate) {
        super(editor, "Mid Pt", false, autoUpdate);
    }

    /**
     * When a selected other exists it is the only candidate, even if it has no midpoint; the
     * selected thing is checked only when there is no selected other and the selection manager
     * reports one selected Thing2D.
     */
    private HasMidPt getHasMidPt() {
        SelectionManager selMan = getSelectionManager();
        HasMidPt hasMidPt = null;
        if (selMan.hasSelectedOther()) {
            Selectable2D s = selMan.getSelectedOther();
            if (s instanceof HasMidPt) {
                hasMidPt = (HasMidPt) s;
            }
        } else if (selMan.has1SelectedThing2D()) {
            Thing2D t = selMan.getSelectedThing();
            if (t instanceof HasMidPt) {
                hasMidPt = (HasMidPt) t;
            }
        }
        return hasMidPt;
    }

    /**
     * Null means no midpoint is available.
     */
    @Override
    public Point2D getDPt() {
        HasMidPt hasMidPt = getHasMidPt();
        if (hasMidPt != null) {
            return hasMidPt.getMidAbsolute();
        }
        return null;
    }

    /**
     * Does nothing when no target is found.
     */
    @Override
    public void setDPt(Point2D point) {
        HasMidPt hasMidPt = getHasMidPt();
        if (hasMidPt != null) {
            hasMidPt.setMidAbsolute(point);
        }
    }

    /**
     * Only a single selected Thing2D can make the field visible, whatever the selected other is.
     */
    @Override
    public void checkVisible() {
        getComponent().setVisible(false);
        if (getSelectionManager().has1SelectedThing2D()) {
            getComponent().setVisible(getSelectionManager().getSelectedThing() instanceof HasMidPt);
        }
    }
}
