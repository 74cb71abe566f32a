/*
 * Connects the toolbar's length field to a selected HasLength object, taken from the selected
 * other or from the selected thing's path object. The text is handed to setLength unparsed, and
 * formula errors are logged at "minor" level. The visibility check also decides whether the field
 * is read-only for free dimension lines.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionLine.FreeDimensionLine;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLength;

public class LengthTool extends ValueTool {

    public LengthTool(Editor editor) {
        super(editor, "Length", false, true);
    }

    public LengthTool(Editor editor, boolean AutoUpdate) {
        super(editor, "Length", false, AutoUpdate);
    }
    
    /**
     * A selected other without HasLength does not end the search; the selected thing's path object
     * is tried next, and a thing with no path object yields null.
     */
    private HasLength getHasLength() {
        HasLength hl = null;

        Selectable2D s = getSelectionManager().getSelectedOther();

        if ((s != null) && (s instanceof HasLength)) {
            hl = (HasLength) s;
        } else {
            Thing2D t = getSelectionManager().getSelectedThing();
            if (t != null) {
                t = t.getPathObject().orElse(null);
                if (t instanceof HasLength) {
                    hl = (HasLength) t;
                }
            }
        }
        return hl;
    }
    
    /**
     * NaN stands for no length being available.
     */
    @Override
    public Double getVal() {
        HasLength hd = getHasLength();
        if (hd != null) {
            return hd.getLength();
        }
        return Double.NaN;
    }

    @Override
    public void setValStr(String Value) {
        HasLength hd = getHasLength();
        if (hd != null) {
            try {
                hd.setLength(Value);
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
        }
    }

    /**
     * The read-only test looks at the selected thing itself, while visibility comes from
     * getHasLength, which may have found the selected other or a path object instead.
     */
    @Override
    public void checkVisible() {
        getComponent().setVisible(false);
        if (getHasLength() != null) {
            getComponent().setVisible(true);
            // if the selected thing is a FreeDimensionLine, set the field to be read only
            if (getSelectionManager().getSelectedThing() instanceof FreeDimensionLine) {
                setReadOnly(true);
            }
        }
    }
}
