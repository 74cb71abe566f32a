/*
 * Toolbar field for how many items sit in the first ring of the selected pattern. It works through
 * HasRadAndInnerNumbers, the same interface PatternRadiiNumberTool uses for the ring count. Each
 * call resolves the pattern again, trying the selected other item before the selected thing. Reads
 * unwrap a Value to a Double, and writes pass the parsed text through as a double.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.patternTools;

import com.melrivel.exceptions.CustomCSKNTappedHoleException;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.patterngroup.Pattern;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.ValueTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadAndInnerNumbers;

public class PatternInnerNumberTool extends ValueTool{

    public PatternInnerNumberTool(Editor editor) {
        super(editor, "Qty in 1st Ring", true, true);
    }
    
    public PatternInnerNumberTool(Editor editor, boolean AutoUpdate) {
        super(editor, "Qty in 1st Ring", true, AutoUpdate);
    }
    
    /**
     * Returns null when neither the other item nor the selected thing holds a pattern that
     * implements HasRadAndInnerNumbers.
     */
    private HasRadAndInnerNumbers getHasPatternInnerNumber() {
        HasRadAndInnerNumbers hn = null;
        Selectable2D s = getSelectionManager().getSelectedOther();
        if (s != null && s instanceof HasPattern) {
            hn = getFromHasPattern((HasPattern) s);
        } else {
            Thing2D t = getSelectionManager().getSelectedThing();
            if (t != null && t instanceof HasPattern) {
                hn = getFromHasPattern((HasPattern) t);
            }            
        }          
        return hn;
    }

    private HasRadAndInnerNumbers getFromHasPattern(HasPattern hp) {
        Pattern pattern = hp.getPattern();
        if (pattern instanceof HasRadAndInnerNumbers) {
            return (HasRadAndInnerNumbers) pattern;            
        }
        return null;
    }    
    
    @Override
    public Double getVal() {
        HasRadAndInnerNumbers hn = getHasPatternInnerNumber();
        if (hn != null) {
            return hn.getInnerNumber().getVal();
        }
        return Double.NaN;
    }
    
    @Override
    public void setValStr(String value) throws CustomCSKNTappedHoleException {
        HasRadAndInnerNumbers hn = getHasPatternInnerNumber();
        if (hn != null) {
            hn.setInnerNumber(Double.parseDouble(value));
        }        
    }

    @Override
    public void checkVisible() {
        getComponent().setVisible(false);
        Selectable2D sel = getSelectionManager().getSelectedThing();
        if (sel instanceof HasPattern && ((HasPattern) sel).getPattern() instanceof HasRadAndInnerNumbers) {
            getComponent().setVisible(true);
        }    
    }

}
