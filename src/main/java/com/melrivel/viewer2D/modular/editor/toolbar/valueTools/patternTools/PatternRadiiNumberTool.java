/*
 * Toolbar field, labelled Number of Rings, that edits the ring count of a pattern implementing
 * HasRadAndInnerNumbers. PatternInnerNumberTool edits the first-ring count through the same
 * interface. Each read or write finds the target again, trying the selected other item before the
 * selected thing. The count is read by unwrapping a Value and written as a double parsed from the
 * typed text.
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

public class PatternRadiiNumberTool extends ValueTool{

    public PatternRadiiNumberTool(Editor editor) {
        super(editor, "Number of Rings", true, true);
    }
    
    public PatternRadiiNumberTool(Editor editor, boolean AutoUpdate) {
        super(editor, "Number of Rings", true, AutoUpdate);
    }
    
    /**
     * Null results when neither the other item nor the selected thing holds a pattern with this
     * interface.
     */
    private HasRadAndInnerNumbers getHasPatternRadiiNumber() {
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
        HasRadAndInnerNumbers hn = getHasPatternRadiiNumber();
        if (hn != null) {
            return hn.getRadiiNumber().getVal();
        }
        return Double.NaN;
    }
    
    @Override
    public void setValStr(String value) throws CustomCSKNTappedHoleException {
        HasRadAndInnerNumbers hn = getHasPatternRadiiNumber();
        if (hn != null) {
            hn.setRadiiNumber(Double.parseDouble(value));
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
