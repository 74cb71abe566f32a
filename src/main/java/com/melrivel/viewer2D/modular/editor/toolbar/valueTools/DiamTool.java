/*
 * Connects the toolbar's diameter field to the selected object that implements HasDiam, found
 * directly or through the selected thing's path object. The text goes to setDiam unparsed, so the
 * target interprets it, and formula errors are logged rather than shown. The field appears only
 * when such an object exists and the configuration enables diameters for circles.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.CustomCSKNTappedHoleException;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasDiam;

public class DiamTool extends ValueTool {

    public DiamTool(Editor editor) {
        super(editor, "Diameter", false, true);
    }

    public DiamTool(Editor editor, boolean AutoUpdate) {
        super(editor, "Diameter", false, AutoUpdate);
    }

    /**
     * Looks first for a selected other that implements HasDiam, then at the path object of the
     * selected thing; a thing with no path object yields null.
     */
    private HasDiam getHasDiam() {
        HasDiam hd = null;
        Selectable2D s = getSelectionManager().getSelectedOther();
        if ((s != null) && (s instanceof HasDiam)) {
            hd = (HasDiam) s;
        } else {
            Thing2D t = getSelectionManager().getSelectedThing();
            if (t != null) {
                t = t.getPathObject().orElse(null);
                if (t instanceof HasDiam) {
                    hd = (HasDiam) t;
                }
            }
        }

        return hd;
    }

    @Override
    public Double getVal() {
        HasDiam hd = getHasDiam();
        if (hd != null) {
            return hd.getDiam();
        }
        return Double.NaN;
    }

    @Override
    public void setValStr(String Value) throws CustomCSKNTappedHoleException {
        HasDiam hd = getHasDiam();
        if (hd != null) {
            try {
                hd.setDiam(Value);
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
        }
    }

    @Override
    public void checkVisible() {
        getComponent().setVisible(false);
        if ((getHasDiam() != null) && Config.Instance().isUseDiameterForCircles()) {
            getComponent().setVisible(true);
        }
    }
}
