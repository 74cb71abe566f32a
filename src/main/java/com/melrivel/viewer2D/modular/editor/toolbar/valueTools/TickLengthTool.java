/*
 * Edits the tick length of the selected HasTicks object. It uses the same lookup order as
 * NumOfTicksTool, selected other before selected thing, so both tools edit the same object.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasTicks;

/**
 * Tick Length field for HasTicks objects. A selected "other" wins, otherwise the selected thing itself.
 */
public class TickLengthTool extends ValueTool {

    public TickLengthTool(Editor editor) {
        super(editor, "Tick Length", false, true);
    }

    public TickLengthTool(Editor editor, boolean autoUpdate) {
        super(editor, "Tick Length", false, autoUpdate);
    }

    /**
     * The selected other is checked first, so when it has ticks the selected thing's ticks are
     * ignored.
     */
    private HasTicks getHasTicks() {
        Selectable2D s = getSelectionManager().getSelectedOther();
        if (s instanceof HasTicks) {
            return (HasTicks) s;
        }
        Thing2D t = getSelectionManager().getSelectedThing();
        return (t instanceof HasTicks) ? (HasTicks) t : null;
    }

    @Override
    public Double getVal() {
        HasTicks h = getHasTicks();
        // NaN when nothing with ticks is selected.
        return (h != null) ? h.getTickLength().getVal() : Double.NaN;
    }

    @Override
    public void setValStr(String value) {
        HasTicks h = getHasTicks();
        if (h != null) {
            // Non-numeric text throws NumberFormatException before anything is set.
            h.setTickLength(Double.parseDouble(value));
        }
    }

    @Override
    public void checkVisible() {
        getComponent().setVisible(getSelectionManager().has1SelectedThing2D() && getHasTicks() != null);
    }
}
