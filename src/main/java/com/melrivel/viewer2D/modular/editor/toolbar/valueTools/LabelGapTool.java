/*
 * Edits the label gap of the selected HasLabelGap object through a number field. The getter,
 * setter and visibility check each repeat the same lookup: selected other first, then selected
 * thing.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLabelGap;

/**
 * Label Gap field for HasLabelGap objects. A selected "other" wins, otherwise the selected thing itself.
 */
public class LabelGapTool extends ValueTool {

    /**
     * The one-argument form passes true for autoUpdate.
     */
    public LabelGapTool(Editor editor) {
        super(editor, "Label Gap", false, true);
    }

    public LabelGapTool(Editor editor, boolean autoUpdate) {
        super(editor, "Label Gap", false, autoUpdate);
    }

    private HasLabelGap getHasLabelGap() {
        Selectable2D s = getSelectionManager().getSelectedOther();
        if (s instanceof HasLabelGap) {
            return (HasLabelGap) s;
        }
        Thing2D t = getSelectionManager().getSelectedThing();
        return (t instanceof HasLabelGap) ? (HasLabelGap) t : null;
    }

    @Override
    public Double getVal() {
        HasLabelGap h = getHasLabelGap();
        // Returns NaN when neither selection provides a label gap.
        return (h != null) ? h.getLabelGap().getVal() : Double.NaN;
    }

    @Override
    public void setValStr(String value) {
        HasLabelGap h = getHasLabelGap();
        if (h != null) {
            // Text that does not parse as a double throws NumberFormatException; with no target
            // the value is dropped.
            h.setLabelGap(Double.parseDouble(value));
        }
    }

    @Override
    public void checkVisible() {
        getComponent().setVisible(getSelectionManager().has1SelectedThing2D() && getHasLabelGap() != null);
    }
}
