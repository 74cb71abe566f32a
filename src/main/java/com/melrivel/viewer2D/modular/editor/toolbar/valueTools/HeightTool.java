/*
 * Binds the toolbar's height field to a selected HasHeight object, found directly or through the
 * selected thing's path object. Heights are held as Value objects, so reads unwrap the number and
 * writes build a new Value from the typed text.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasHeight;

public class HeightTool extends ValueTool {

    public HeightTool(Editor editor) {
        super(editor, "Height", false, true);
    }

    public HeightTool(Editor editor, boolean AutoUpdate) {
        super(editor, "Height", false, AutoUpdate);
    }

    /**
     * Looks first for a selected other that implements HasHeight, then at the selected thing's
     * path object; a thing with no path object yields null.
     */
    private HasHeight getHasHeight() {
        HasHeight hh = null;

        Selectable2D s = getSelectionManager().getSelectedOther();

        if ((s != null) && (s instanceof HasHeight)) {
            hh = (HasHeight) s;
        } else {
            Thing2D t = getSelectionManager().getSelectedThing();
            if (t != null) {
                t = t.getPathObject().orElse(null);
                if (t instanceof HasHeight) {
                    hh = (HasHeight) t;
                }
            }
        }
        return hh;
    }

    @Override
    public Double getVal() {
        HasHeight hh = getHasHeight();
        if (hh != null) {
            return hh.getHeight().getVal();
        }
        return Double.NaN;
    }

    /**
     * The new Value reuses the current height's parser, so the text is evaluated in the same
     * context as the existing height. If the Value constructor throws BadFormulaException,
     * setHeight is never reached and the error is only logged.
     */
    @Override
    public void setValStr(String valueString) {
        HasHeight hh = getHasHeight();
        if (hh != null) {
            try {
                Value height = new Value(valueString, hh.getHeight().getParser());
                hh.setHeight(height);
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
        }
    }

    /**
     * Visible exactly when getHasHeight finds a target.
     */
    @Override
    public void checkVisible() {
        getComponent().setVisible(false);
        if (getHasHeight() != null) {
            getComponent().setVisible(true);
        }
    }
}
