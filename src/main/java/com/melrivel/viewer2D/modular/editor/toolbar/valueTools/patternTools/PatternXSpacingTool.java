/*
 * Lets a toolbar field read and write the X spacing of a pattern owned by the editor's current
 * selection. getHasPatternXSpacing finds the owner, other selection first and selected thing
 * second, and getFromHasPattern keeps its pattern only if it is a HasXAndYSpacings. getVal and
 * setValStr redo this lookup on each call, so they track the selection as it changes.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.patternTools;

import com.melrivel.exceptions.CustomCSKNTappedHoleException;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.patterngroup.Pattern;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.ValueTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasXAndYSpacings;

public class PatternXSpacingTool extends ValueTool {

    public PatternXSpacingTool(Editor editor) {
        super(editor, "X Spacing", false, true);
    }

    public PatternXSpacingTool(Editor editor, boolean autoUpdate) {
        // autoUpdate is passed through to ValueTool; the one-argument constructor passes true.
        super(editor, "X Spacing", false, autoUpdate);
    }

    private HasXAndYSpacings getHasPatternXSpacing() {
        HasXAndYSpacings hs = null;
        Selectable2D s = getSelectionManager().getSelectedOther();
        // A patterned other selection decides the result even when its pattern lacks X and Y
        // spacings, giving null without trying the selected thing.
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

    private HasXAndYSpacings getFromHasPattern(HasPattern hp) {
        Pattern pattern = hp.getPattern();
        if (pattern instanceof HasXAndYSpacings) {
            return (HasXAndYSpacings) pattern;
        }
        return null;
    }

    @Override
    public Double getVal() {
        HasXAndYSpacings hs = getHasPatternXSpacing();
        if (hs != null) {
            return hs.getXSpacing().getVal();
        } else {
            // NaN signals that no selected pattern has X and Y spacings.
            return Double.NaN;
        }
    }

    @Override
    public void setValStr(String value) throws CustomCSKNTappedHoleException {
        HasXAndYSpacings hs = getHasPatternXSpacing();
        if (hs != null) {
            // Parsing runs only with a target: "7.5" is written as 7.5, and non-numeric text
            // throws NumberFormatException.
            hs.setXSpacing(Double.parseDouble(value));
        }
    }

    @Override
    public void checkVisible() {
        // Hidden first, then shown only if the selected thing's pattern has X and Y spacings; the
        // other selection is ignored here.
        getComponent().setVisible(false);
        Selectable2D sel = getSelectionManager().getSelectedThing();
        if (sel instanceof HasPattern && ((HasPattern) sel).getPattern() instanceof HasXAndYSpacings) {
            getComponent().setVisible(true);
        }
    }
}
