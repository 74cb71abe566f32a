/*
 * Lets a toolbar field read and write the X count of a pattern owned by the editor's current
 * selection. getHasPatternXNumber finds the owner, other selection first and selected thing
 * second, and getFromHasPattern keeps its pattern only if it is a HasXAndYNumbers. getVal and
 * setValStr redo this lookup each call, and checkVisible decides from the selected thing alone.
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

public class PatternXNumberTool extends ValueTool {

    public PatternXNumberTool(Editor editor) {
        super(editor, "X Quantity", true, true);
    }

    public PatternXNumberTool(Editor editor, boolean autoUpdate) {
        // Unlike the spacing tools, the third argument here is true; autoUpdate is passed through,
        // and the one-argument constructor uses true.
        super(editor, "X Quantity", true, autoUpdate);
    }

    private HasXAndYNumbers getHasPatternXNumber() {
        HasXAndYNumbers hn = null;
        Selectable2D s = getSelectionManager().getSelectedOther();
        // When the other selection has a pattern, its result stands even if null; the selected
        // thing is then not consulted.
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
        HasXAndYNumbers hn = getHasPatternXNumber();
        if (hn != null) {
            return hn.getXNumber().getVal();
        } else {
            // NaN means no selected pattern offers X and Y counts.
            return Double.NaN;
        }
    }

    @Override
    public void setValStr(String value) throws CustomCSKNTappedHoleException {
        HasXAndYNumbers hn = getHasPatternXNumber();
        if (hn != null) {
            // The count is parsed as a double, so "4" arrives as 4.0 and "4.5" is passed on as it
            // is; non-numeric text throws NumberFormatException if a target exists.
            hn.setXNumber(Double.parseDouble(value));
        }
    }

    @Override
    public void checkVisible() {
        getComponent().setVisible(false);
        Selectable2D sel = getSelectionManager().getSelectedThing();
        // Shown only when the selected thing's pattern has X and Y counts; hidden otherwise,
        // including for a null selection.
        if (sel instanceof HasPattern && ((HasPattern) sel).getPattern() instanceof HasXAndYNumbers) {
            getComponent().setVisible(true);
        }
    }
}
