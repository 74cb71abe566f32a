/*
 * Exposes the angle of whichever selected object implements HasAngle as an editable toolbar value,
 * and hides the field when there is no such object. Reads, writes and the visibility check each
 * find the target again through getHasAngle, so they follow the current selection and keep no
 * object between calls.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.exceptions.CustomCSKNTappedHoleException;
import com.melrivel.formula.Conversions;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasAngle;

public class AngleTool extends ValueTool {

    public AngleTool(Editor editor) {
        super(editor, "Angle", false, true);
    }

    public AngleTool(Editor editor, boolean AutoUpdate) {
        super(editor, "Angle", false, AutoUpdate);
    }

    /**
     * Returns NaN rather than null when nothing with an angle is selected.
     */
    @Override
    public Double getVal() {
        HasAngle ha = getHasAngle();
        if (ha != null) {
            return ha.getAngle();
        }
        return Double.NaN;
    }

    @Override
    public void setValStr(String Value) {
        double val = Double.parseDouble(Value);
        HasAngle ha = getHasAngle();
        ha.setAngle(val);
    }

    /**
     * A selected other that implements HasAngle takes priority; otherwise the selected thing's
     * path object is checked, and a thing with no path object yields null.
     */
    private HasAngle getHasAngle() {
        HasAngle ha = null;

        Selectable2D s = getSelectionManager().getSelectedOther();
        if ((s != null) && (s instanceof HasAngle)) {
            ha = (HasAngle) s;
        } else {
            Thing2D t = getSelectionManager().getSelectedThing();
            if (t != null) {
                t = t.getPathObject().orElse(null);
                if (t instanceof HasAngle) {
                    ha = (HasAngle) t;
                }
            }
        }

        return ha;
    }

    @Override
    public void checkVisible() {
        getComponent().setVisible(false);
        if (getHasAngle() != null) {
            getComponent().setVisible(true);
        }
    }

    /**
     * The entered number is passed through Conversions.mod360Negative and then turned back into
     * text, so it takes the same parse-and-set route as typed input.
     */
    @Override
    protected void setValStrViaUnits(Double newVal) throws CustomCSKNTappedHoleException {
        double val = Conversions.mod360Negative(newVal, false);
        setValStr(Double.toString(val));
    }
}
