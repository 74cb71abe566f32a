/*
 * Presents the inner radius of a selected HasInnerRadius object as a numeric toolbar value. Values
 * are plain doubles: setValStr parses the text itself with Double.parseDouble and does no formula
 * handling.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasInnerRadius;

public class InnerRadiusTool extends ValueTool {

    public InnerRadiusTool(Editor editor) {
        super(editor, "Inner Radius", false, true);
    }

    public InnerRadiusTool(Editor editor, boolean AutoUpdate) {
        super(editor, "Inner Radius", false, AutoUpdate);
    }
    
    /**
     * Parsing happens only after a target is found, so with no target the text is ignored.
     */
    @Override
    public void setValStr(String Value) {
        HasInnerRadius hasInnerRadius = getHasInnerRadius();
        if (hasInnerRadius != null) {
            double val = Double.parseDouble(Value);
            hasInnerRadius.setInnerRad(val);
        } 
    }
    
    /**
     * The selection is looked up twice here, once for the test and once for the read.
     */
    @Override
    public Double getVal() {
        if (getHasInnerRadius() != null) {
            return getHasInnerRadius().getInnerRad();
        }
        
        return Double.NaN;
    }

    /**
     * Falls back to the selected thing itself, not to its path object, when the selected other is
     * absent or has no inner radius.
     */
    public HasInnerRadius getHasInnerRadius() {    
        HasInnerRadius hasInnerRadius = null;

        Selectable2D s = getSelectionManager().getSelectedOther();

        if ((s != null) && (s instanceof HasInnerRadius)) {
            hasInnerRadius = (HasInnerRadius) s;
        } else {
            Thing2D t = getSelectionManager().getSelectedThing();
            if ((t != null) && (t instanceof HasInnerRadius)) {
                hasInnerRadius = (HasInnerRadius) t;
            } 
        }
        
        return hasInnerRadius;
    }

    /**
     * Only a single selected Thing2D can make the field visible.
     */
    @Override
    public void checkVisible() {
        getComponent().setVisible(false);
        if (getSelectionManager().has1SelectedThing2D()) {
            getComponent().setVisible(getSelectionManager().getSelectedThing() instanceof HasInnerRadius);
        }
    }


}
