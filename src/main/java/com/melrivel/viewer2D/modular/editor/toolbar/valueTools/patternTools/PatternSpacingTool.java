/*
 * Lets a toolbar field read and write the spacing of a pattern owned by the editor's current
 * selection. getHasPatternSpacing finds the owner, trying the other selection before the selected
 * thing, and getFromHasPattern narrows its pattern to HasSpacing. getVal and setValStr repeat this
 * lookup on every call, so they follow selection changes.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.patternTools;

import com.melrivel.exceptions.CustomCSKNTappedHoleException;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.patterngroup.Pattern;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.ValueTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasSpacing;

public class PatternSpacingTool extends ValueTool {

    public PatternSpacingTool(Editor editor) {
        super(editor, "Spacing", false, true);
    }

    public PatternSpacingTool(Editor editor, boolean autoUpdate) {
        super(editor, "Spacing", false, autoUpdate);
    }

    private HasSpacing getHasPatternSpacing() {
        HasSpacing hs = null;
        Selectable2D s = getSelectionManager().getSelectedOther();
        // A non-null other selection that has a pattern wins even when that pattern lacks spacing;
        // null then comes back and the selected thing is not tried.
        if (s != null && s instanceof HasPattern) {
            hs = getFromHasPattern((HasPattern) s);
        } else {
            Thing2D t = getSelectionManager().getSelectedThing();
            if (t != null && t instanceof HasPattern) {
                hs = getFromHasPattern((HasPattern) t);
            }
        }
        return hs;
    }

    private HasSpacing getFromHasPattern(HasPattern hp) {
        Pattern pattern = hp.getPattern();
        if (pattern instanceof HasSpacing) {
            return (HasSpacing)pattern;
        }
        return null;
    }

    @Override
    public Double getVal() {
        HasSpacing hs = getHasPatternSpacing();
        if (hs!= null) {
            return hs.getSpacing().getVal();
        } else {
            // NaN signals that no selected pattern has a spacing to show.
            return Double.NaN;
        }
    }

    @Override
    public void setValStr(String value) throws CustomCSKNTappedHoleException {
        HasSpacing hs = getHasPatternSpacing();
        if (hs != null) {
            // Nothing is parsed without a target; otherwise text such as "2.5" becomes 2.5, and
            // non-numeric text throws NumberFormatException to the caller.
            hs.setSpacing(Double.parseDouble(value));
        }
    }

    @Override
    public void checkVisible() {
        // Starts hidden and shows only for a selected thing whose pattern has a width-free spacing
        // value; the other selection used by getVal is not checked here.
        getComponent().setVisible(false);
        Selectable2D sel = getSelectionManager().getSelectedThing();
        if (sel instanceof HasPattern && ((HasPattern)sel).getPattern() instanceof HasSpacing) {
            getComponent().setVisible(true);
        }
    }
}
