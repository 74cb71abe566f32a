/*
 * Lets a toolbar field read and write the Y spacing of a pattern owned by the editor's current
 * selection. getHasPatternYSpacing finds the owner, other selection first and selected thing
 * second, and getFromHasPattern keeps its pattern only if it is a HasXAndYSpacings. getVal and
 * setValStr redo this lookup on each call, so they act on whatever is selected at that moment.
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

public class PatternYSpacingTool extends ValueTool {

    public PatternYSpacingTool(Editor editor) {
        super(editor, "Y Spacing", false, true);
    }

    public PatternYSpacingTool(Editor editor, boolean autoUpdate) {
        // autoUpdate is passed through to ValueTool; the one-argument constructor passes true.
        super(editor, "Y Spacing", false, autoUpdate);
    }

    private HasXAndYSpacings getHasPatternYSpacing() {
        HasXAndYSpacings hs = null;
        Selectable2D s = getSelectionManager().getSelectedOther();
        // A patterned other selection settles the result even when its pattern lacks X and Y
        // spacings, returning null without falling back to the selected thing.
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
        HasXAndYSpacings hs = getHasPatternYSpacing();
        if (hs != null) {
            return hs.getYSpacing().getVal();
        } else {
            // NaN signals that no selected pattern has X and Y spacings.
            return Double.NaN;
        }
    }

    @Override
    public void setValStr(String value) throws CustomCSKNTappedHoleException {
        HasXAndYSpacings hs = getHasPatternYSpacing();
        if (hs != null) {
            // Parsing runs only with a target: "1.25" is written as 1.25, and non-numeric text
            // throws NumberFormatException.
            hs.setYSpacing(Double.parseDouble(value));
        }
    }

    @Override
    public void checkVisible() {
        // Hidden first, then shown only if the selected thing's pattern has X and Y spacings; the
        // other selection is not checked here.
        getComponent().setVisible(false);
        Selectable2D sel = getSelectionManager().getSelectedThing();
        if (sel instanceof HasPattern && ((HasPattern) sel).getPattern() instanceof HasXAndYSpacings) {
            getComponent().setVisible(true);
        }
    }
}
