/*
 * Lets the toolbar show and edit the bend angle of a selected object that implements HasBendAngle.
 * The getter, setter and visibility check each query the selection manager directly, so nothing is
 * kept between calls.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasBendAngle;

public class BendAngleTool extends ValueTool {

    public BendAngleTool(Editor editor) {
        super(editor, "Bend Angle", false, true);
    }

    public BendAngleTool(Editor editor, boolean AutoUpdate) {
        super(editor, "Bend Angle", false, AutoUpdate);
    }

    /**
     * The text is parsed only after a target is found, so with nothing selected even malformed
     * text is ignored; with a target, malformed text makes Double.parseDouble throw
     * NumberFormatException.
     */
    @Override
    public void setValStr(String Value) {
        HasBendAngle hasBendAngle = getHasBendAngle();
        if (hasBendAngle != null) {
            double val = Double.parseDouble(Value);
            hasBendAngle.setBAng(val);
        }
    }

    @Override
    public Double getVal() {
        if (getHasBendAngle() != null) {
            return getHasBendAngle().getBAng();
        }

        return Double.NaN;
    }

    /**
     * Checks the selected other first and then falls back to the selected thing itself, not to its
     * path object.
     */
    public HasBendAngle getHasBendAngle() {
        HasBendAngle hasBendAngle = null;

        Selectable2D s = getSelectionManager().getSelectedOther();

        if ((s != null) && (s instanceof HasBendAngle)) {
            hasBendAngle = (HasBendAngle) s;
        } else {
            Thing2D t = getSelectionManager().getSelectedThing();
            if ((t != null) && (t instanceof HasBendAngle)) {
                hasBendAngle = (HasBendAngle) t;
            }
        }
        return hasBendAngle;
    }

    /**
     * Visibility depends only on the selected thing: the field shows only when the selection
     * manager reports one selected Thing2D and that thing implements HasBendAngle.
     */
    @Override
    public void checkVisible() {
        getComponent().setVisible(false);
        if (getSelectionManager().has1SelectedThing2D()) {
            getComponent().setVisible(getSelectionManager().getSelectedThing() instanceof HasBendAngle);
        }
    }
}
