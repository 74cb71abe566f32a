/*
 * Toolbar field for the item count of the pattern on the current selection. Each access first
 * checks whether a selected other item carries a pattern, falls back to the selected thing, and
 * accepts the pattern only if it implements HasNumber. The count is read by unwrapping a Value and
 * written as a double parsed from the typed text.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.patternTools;

import com.melrivel.exceptions.CustomCSKNTappedHoleException;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.patterngroup.Pattern;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.ValueTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasNumber;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;

public class PatternNumberTool extends ValueTool{

    public PatternNumberTool(Editor editor) {
        super(editor, "Quantity", true, true);
    }
    
    public PatternNumberTool(Editor editor, boolean AutoUpdate) {
        super(editor, "Quantity", true, AutoUpdate);
    }
    
    /**
     * Null here means no HasNumber pattern exists on either the selected other item or the
     * selected thing.
     */
    private HasNumber getHasPatternNumber() {
        HasNumber hn = null;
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

    private HasNumber getFromHasPattern(HasPattern hp) {
        Pattern pattern = hp.getPattern();
        if (pattern instanceof HasNumber) {
            return (HasNumber) pattern;            
        }
        return null;         
    }
    
    @Override
    public Double getVal() {
        HasNumber hn = getHasPatternNumber();
        if (hn != null) {
            return hn.getNumber().getVal();
        }
        return Double.NaN;
    }
    
    @Override
    public void setValStr(String value) throws CustomCSKNTappedHoleException {
        HasNumber hn = getHasPatternNumber();
        if (hn != null) {
            hn.setNumber(Double.parseDouble(value));
        }
    }

    @Override
    public void checkVisible() {
        getComponent().setVisible(false);
        Selectable2D sel = getSelectionManager().getSelectedThing();
        if (sel instanceof HasPattern && ((HasPattern) sel).getPattern() instanceof HasNumber) {
            getComponent().setVisible(true);
        }    
    }

}
