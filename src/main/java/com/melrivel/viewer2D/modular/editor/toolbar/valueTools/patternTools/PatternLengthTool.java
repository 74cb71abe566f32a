/*
 * Toolbar field for the length of the pattern carried by the current selection. On every read or
 * write it looks for a pattern, first on a selected other item and then on the selected thing, and
 * keeps it only if it implements HasLength. Unlike the tools that unwrap a Value, the length comes
 * back directly as a number.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.patternTools;

import com.melrivel.exceptions.CustomCSKNTappedHoleException;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.patterngroup.Pattern;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.ValueTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLength;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;

public class PatternLengthTool extends ValueTool{
    public PatternLengthTool(Editor editor) {
        super(editor, "Length", false, true);
    }
    
    public PatternLengthTool(Editor editor, boolean AutoUpdate) {
        super(editor, "Length", false, AutoUpdate);
    }
    
    /**
     * If the other item is missing or has no pattern, the selected thing is tried; null means no
     * length-capable pattern was found.
     */
    private HasLength getHasPatternLength() {
        HasLength hl = null;
        Selectable2D s = getSelectionManager().getSelectedOther();
        if (s != null && s instanceof HasPattern) {
            hl = getFromHasPattern((HasPattern) s);
        } else {
            Thing2D t = getSelectionManager().getSelectedThing();
            if (t != null && t instanceof HasPattern) {
                hl = getFromHasPattern((HasPattern) t);
            }            
        }          
        return hl;
    }

    private HasLength getFromHasPattern(HasPattern hp) {
        Pattern pattern = hp.getPattern();
        if (pattern instanceof HasLength) {
            return (HasLength) pattern;
        }
        return null;
    }
    
    @Override
    public Double getVal() {
        HasLength hl = getHasPatternLength();
        if (hl != null) {
            return hl.getLength();
        }
        return Double.NaN;
    }
    
    @Override
    public void setValStr(String value) throws CustomCSKNTappedHoleException {
        HasLength hl = getHasPatternLength();
        if (hl != null) {
            hl.setLength(Double.parseDouble(value));
        }        
    }

    @Override
    public void checkVisible() {
        getComponent().setVisible(false);
        Selectable2D sel = getSelectionManager().getSelectedThing();
        if (sel instanceof HasPattern && ((HasPattern) sel).getPattern() instanceof HasLength) {
            getComponent().setVisible(true);
        }    
    }

}
