/*
 * Numeric field for the body (cutout) diameter of a custom countersink. It appears only for one
 * selected cutout circle with a countersink. Edits are written to the countersink and then applied
 * to the circle's cutout size.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.countersink;

import com.melrivel.exceptions.CustomCSKNTappedHoleException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Countersink;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.ValueTool;

public class CountersinkCutoutDiameterTool extends ValueTool {

    /**
     * Set only by checkVisible. getVal and setValStr read through it, so checkVisible must have
     * found a countersunk circle before either is called.
     */
    private Circle circleWithCsk;

    public CountersinkCutoutDiameterTool(Editor editor, String label, boolean unitless, boolean autoUpdate) {
        super(editor, label, unitless, autoUpdate);
    }

    @Override
    public void setValStr(String value) throws CustomCSKNTappedHoleException {
        try {
            getCSK().getBodyDiameter().setValStr(value);
            getCSK().setActualCutoutDiamOnCircle(circleWithCsk);
        } catch (Exception ex) {
            Logger.getInstance().addEntry("silly", "Can't set body diameter");
        }
    }

    @Override
    public Double getVal() {
        return getCSK().getBodyDiameter().getVal();
    }

    @Override
    public void checkVisible() {
        if (getSelectionManager().has1SelectedThing2D()) {
            Thing2D t = getSelectionManager().getSelectedThing();
            if (t instanceof Circle && t.getType() == PathType.CUTOUT) {
                Circle c = (Circle) t;
                if (c.hasCountersink()) {
                    circleWithCsk = c;
                    getComponent().setVisible(getCSK().isCustom());
                    refreshTool();
                    return;
                }
            }
        }
        getComponent().setVisible(false);
    }

    private Countersink getCSK() {
        return circleWithCsk.getCountersink();
    }
}
