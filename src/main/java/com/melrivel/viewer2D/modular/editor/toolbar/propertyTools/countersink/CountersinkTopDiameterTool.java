/*
 * Edits the top diameter of a custom countersink on the one selected cutout circle. checkVisible
 * caches that circle and shows the tool only when its countersink is custom. getVal and setValStr
 * then read and write through the cached circle, so checkVisible must run first, because getCSK
 * returns null until a circle is cached. A new top diameter makes the countersink recompute the
 * circle's cutout diameter, and the result is pushed into the sibling cutout-diameter tool.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.countersink;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.CustomCSKNTappedHoleException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Countersink;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.ValueTool;

public class CountersinkTopDiameterTool extends ValueTool {

    /**
     * Set only by checkVisible and never cleared when the selection no longer matches, so it keeps
     * the last matching circle.
     */
    private Circle circleWithCsk;

    public CountersinkTopDiameterTool(Editor editor, String label, boolean Unitless, boolean autoUpdate) {
        super(editor, label, Unitless, autoUpdate);
    }

    @Override
    public void setValStr(String valStr) throws CustomCSKNTappedHoleException {
        // Order matters: the top diameter is stored first, the cutout diameter on the circle is
        // derived from it, and only then is the sibling tool refreshed.
        try {
            getCSK().getTopDiameter().setValStr(valStr);
            getCSK().setActualCutoutDiamOnCircle(circleWithCsk);
            updateCutoutDiameterTool();
        } catch (BadFormulaException | CustomCSKNTappedHoleException ex) {
            Logger.getInstance().addEntry("silly", "Can't set top diameter");
        }
    }

    @Override
    public Double getVal() {
        return getCSK().getTopDiameter().getVal();
    }

    private void updateCutoutDiameterTool() throws CustomCSKNTappedHoleException {
        // The panel is found by its simple class name, and the update is skipped quietly if the
        // panel or its body tool is absent.
        Tool cskPanel = getEditor().getContextManager().getToolByClassName(CountersinkPanelTool.class.getSimpleName());
        if (cskPanel != null) {
            CountersinkCutoutDiameterTool cskTool = ((CountersinkPanelTool) cskPanel).getCskBodyTool();
            if (cskTool != null) {
                // The body radius is doubled into a diameter string, e.g. a radius of 3.0 is sent
                // as "6.0".
                cskTool.setValStr(Double.toString(circleWithCsk.getCountersink().getBodyRadiusD() * 2.0));
            }
        }
    }

    @Override
    public void checkVisible() {
        //only shown for a custom countersink on a single selected cutout circle
        if (getSelectionManager().has1SelectedThing2D()) {
            Thing2D t = getSelectionManager().getSelectedThing();
            if (t instanceof Circle && t.getType() == PathType.CUTOUT) {
                Circle c = (Circle) t;
                if (c.hasCountersink()) {
                    circleWithCsk = c;
                    // For a non-custom countersink the circle is still cached and refreshTool
                    // still runs, but the tool stays hidden.
                    getComponent().setVisible(getCSK().isCustom());
                    refreshTool();
                    return;
                }
            }
        }
        getComponent().setVisible(false);
    }

    private Countersink getCSK() {
        if (circleWithCsk != null) {
            return circleWithCsk.getCountersink();
        }
        return null;
    }
}
