/*
 * Lets a toolbar field read and write the width of a pattern owned by the editor's current
 * selection. getHasPatternWidth finds the owner, checking the other selection first and the
 * selected thing second, and getFromHasPattern keeps its pattern only if it is a HasWidth. getVal
 * and setValStr redo the lookup on each call.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.patternTools;

import com.melrivel.exceptions.CustomCSKNTappedHoleException;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.patterngroup.Pattern;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.ValueTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasWidth;

public class PatternWidthTool extends ValueTool {

    public PatternWidthTool(Editor editor) {
        super(editor, "Width", false, true);
    }

    public PatternWidthTool(Editor editor, boolean autoUpdate) {
        // autoUpdate is handed to ValueTool unchanged; the one-argument constructor passes true.
        super(editor, "Width", false, autoUpdate);
    }

    private HasWidth getHasPatternWidth() {
        HasWidth hw = null;
        Selectable2D s = getSelectionManager().getSelectedOther();
        // Once the other selection has a pattern, its answer is final: a pattern without width
        // gives null rather than a fallback to the selected thing.
        if (s != null && s instanceof HasPattern) {
            hw = getFromHasPattern((HasPattern) s);
        } else {
            Thing2D t = getSelectionManager().getSelectedThing();
            if (t != null && t instanceof HasPattern) {
                hw = getFromHasPattern((HasPattern) t);
            }
        }
        return hw;
    }

    private HasWidth getFromHasPattern(HasPattern hp) {
        Pattern pattern = hp.getPattern();
        if (pattern instanceof HasWidth) {
            return (HasWidth)pattern;
        }
        return null;
    }

    @Override
    public Double getVal() {
        HasWidth hw = getHasPatternWidth();
        if (hw!= null) {
            return hw.getWidth().getVal();
        } else {
            // NaN is returned when no selected pattern has a width.
            return Double.NaN;
        }
    }

    @Override
    public void setValStr(String value) throws CustomCSKNTappedHoleException {
        HasWidth hw = getHasPatternWidth();
        if (hw != null) {
            // Text like "10" is stored as 10.0; unparsable text throws NumberFormatException, but
            // only when a target exists.
            hw.setWidth(Double.parseDouble(value));
        }
    }

    @Override
    public void checkVisible() {
        // Visibility depends solely on the selected thing's pattern, not on the other selection.
        getComponent().setVisible(false);
        Selectable2D sel = getSelectionManager().getSelectedThing();
        if (sel instanceof HasPattern && ((HasPattern)sel).getPattern() instanceof HasWidth) {
            getComponent().setVisible(true);
        }
    }
}
