/*
 * Edits the tick line thickness of whichever selected object implements HasMultipleLineThickness.
 * Each call looks the object up afresh, checking the selected other before the selected thing. As
 * a result getVal, setValStr and checkVisible act on the same target for a given selection.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.ValueTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasMultipleLineThickness;

/**
 * Tick Thickness (pt) field for HasMultipleLineThickness objects. A selected "other" wins, otherwise the selected thing itself.
 */
public class TickThicknessTool extends ValueTool {

    /**
     * The one-argument form passes true for autoUpdate.
     */
    public TickThicknessTool(Editor editor) {
        super(editor, "Tick Thickness (pt)", true, true);
    }

    public TickThicknessTool(Editor editor, boolean autoUpdate) {
        super(editor, "Tick Thickness (pt)", true, autoUpdate);
    }

    private HasMultipleLineThickness getHasMultipleLineThickness() {
        Selectable2D s = getSelectionManager().getSelectedOther();
        if (s instanceof HasMultipleLineThickness) {
            return (HasMultipleLineThickness) s;
        }
        Thing2D t = getSelectionManager().getSelectedThing();
        return (t instanceof HasMultipleLineThickness) ? (HasMultipleLineThickness) t : null;
    }

    @Override
    public Double getVal() {
        HasMultipleLineThickness h = getHasMultipleLineThickness();
        // NaN stands for nothing to edit when no target is selected.
        return (h != null) ? h.getTickThickness().getVal() : Double.NaN;
    }

    @Override
    public void setValStr(String value) {
        HasMultipleLineThickness h = getHasMultipleLineThickness();
        if (h != null) {
            // Double.parseDouble ignores surrounding whitespace and throws NumberFormatException
            // for text that is not a number, such as an empty field.
            h.setTickThickness(Double.parseDouble(value));
        }
    }

    @Override
    public void checkVisible() {
        // Hidden unless exactly one thing is selected and a target is found.
        getComponent().setVisible(getSelectionManager().has1SelectedThing2D() && getHasMultipleLineThickness() != null);
    }
}
