/*
 * Shows and edits the number carried by a selected HasNumber object. The target is the selected
 * other if it has a number, otherwise the selected thing itself, with no path-object step. Reads
 * call getVal on what getNumber returns, and writes pass the raw text to setNumber.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasNumber;

public class NumberTool extends ValueTool {

    public NumberTool(Editor editor) {
        super(editor, "Number", false, true);
    }

    public NumberTool(Editor editor, boolean AutoUpdate) {
        super(editor, "Number", false, AutoUpdate);
    }

    private HasNumber getHasNumber() {
        HasNumber hn = null;

        Selectable2D s = getSelectionManager().getSelectedOther();

        if ((s != null) && (s instanceof HasNumber)) {
            hn = (HasNumber) s;
        } else {
            // No null check is needed because instanceof is false for null, so an empty selection
            // yields null.
            Thing2D t = getSelectionManager().getSelectedThing();
            if (t instanceof HasNumber) {
                hn = (HasNumber) t;
            }
        }

        return hn;
    }

    @Override
    public Double getVal() {
        HasNumber hn = getHasNumber();
        if (hn != null) {
            return hn.getNumber().getVal();
        }

        return Double.NaN;
    }

    /**
     * A BadFormulaException is logged with the class and method names and is not rethrown; with no
     * target nothing happens.
     */
    @Override
    public void setValStr(String Value) {
        HasNumber hn = getHasNumber();
        if (hn != null) {
            try {
                hn.setNumber(Value);
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "NumberTool", "setValStr", ex.getMessage());
            }
        }
    }

    /**
     * Only one selected Thing2D that implements HasNumber makes the field visible.
     */
    @Override
    public void checkVisible() {
        getComponent().setVisible(false);
        if (getSelectionManager().has1SelectedThing2D()) {
            getComponent().setVisible(getSelectionManager().getSelectedThing() instanceof HasNumber);
        }
    }

}
