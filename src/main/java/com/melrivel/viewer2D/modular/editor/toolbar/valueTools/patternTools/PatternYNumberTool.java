/*
 * Lets a toolbar field read and write the Y count of a pattern owned by the editor's current
 * selection. getHasPatternYNumber finds the owner, other selection first and selected thing
 * second, and getFromHasPattern keeps its pattern only if it is a HasXAndYNumbers. getVal and
 * setValStr repeat this lookup per call, while checkVisible looks only at the selected thing.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.patternTools;

import com.melrivel.exceptions.CustomCSKNTappedHoleException;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.patterngroup.Pattern;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.ValueTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasXAndYNumbers;

public class PatternYNumberTool extends ValueTool {

    public PatternYNumberTool(Editor editor) {
        super(editor, "Y Quantity", true, true);
    }

    public PatternYNumberTool(Editor editor, boolean autoUpdate) {
        // The third argument is true, as for the X count tool; autoUpdate is passed through, and
        // the one-argument constructor uses true.
        super(editor, "Y Quantity", true, autoUpdate);
    }

    private HasXAndYNumbers getHasPatternYNumber() {
        HasXAndYNumbers hn = null;
        Selectable2D s = getSelectionManager().getSelectedOther();
        // If the other selection has a pattern, its result is kept even when null, and the
        // selected thing is skipped.
        if (s != null && s instanceof HasPattern) {
            hn  = getFromHasPattern((HasPattern) s);
        } else {
            Thing2D t = getSelectionManager().getSelectedThing();
            if (t != null && t instanceof HasPattern) {
                hn  = getFromHasPattern((HasPattern) t);
            }
        }
        return hn;
    }

    private HasXAndYNumbers getFromHasPattern(HasPattern hp) {
        Pattern pattern = hp.getPattern();
        if (pattern instanceof HasXAndYNumbers) {
            return (HasXAndYNumbers)pattern;
        }
        return null;
    }

    @Override
    public Double getVal() {
        HasXAndYNumbers hn = getHasPatternYNumber();
        if (hn != null) {
            return hn.getYNumber().getVal();
        } else {
            // NaN means no selected pattern offers X and Y counts.
            return Double.NaN;
        }
    }

    @Override
    public void setValStr(String value) throws CustomCSKNTappedHoleException {
        HasXAndYNumbers hn = getHasPatternYNumber();
        if (hn != null) {
            // The value is parsed as a double, so "3" becomes 3.0; non-numeric text throws
            // NumberFormatException, but only when a target was found.
            hn.setYNumber(Double.parseDouble(value));
        }
    }

    @Override
    public void checkVisible() {
        getComponent().setVisible(false);
        Selectable2D sel = getSelectionManager().getSelectedThing();
        // Shown only when the selected thing's pattern has X and Y counts; a null selection leaves
        // it hidden.
        if (sel instanceof HasPattern && ((HasPattern) sel).getPattern() instanceof HasXAndYNumbers) {
            getComponent().setVisible(true);
        }
    }
}
