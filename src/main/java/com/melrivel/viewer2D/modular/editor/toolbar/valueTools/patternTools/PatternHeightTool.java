/*
 * Toolbar field for the height of the pattern held by the current selection. Before each read or
 * write, the target is found again: a selected other item with a pattern is tried first, then the
 * selected thing. The pattern is kept only if it implements HasHeight. Reads unwrap the stored
 * Value, and writes parse the typed text into a double.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.patternTools;

import com.melrivel.exceptions.CustomCSKNTappedHoleException;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.patterngroup.Pattern;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.ValueTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasHeight;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;

public class PatternHeightTool extends ValueTool{
    public PatternHeightTool(Editor editor) {
        super(editor, "Height", false, true);
    }
    
    public PatternHeightTool(Editor editor, boolean AutoUpdate) {
        super(editor, "Height", false, AutoUpdate);
    }
    
    /**
     * Falls back to the selected thing when the other item is absent or has no pattern, and
     * returns null if neither gives a height-capable pattern.
     */
    private HasHeight getHasPatternHeight() {
        HasHeight hh = null;
        Selectable2D s = getSelectionManager().getSelectedOther();
        if (s != null && s instanceof HasPattern) {
            hh = getFromHasPattern((HasPattern) s);
        } else {
            Thing2D t = getSelectionManager().getSelectedThing();
            if (t != null && t instanceof HasPattern) {
                hh = getFromHasPattern((HasPattern) t);
            }            
        }          
        return hh;
    }

    private HasHeight getFromHasPattern(HasPattern hp) {
        Pattern pattern = hp.getPattern();
        if (pattern instanceof HasHeight) {
            return (HasHeight) pattern;
        }
        return null;
    }
    
    @Override
    public Double getVal() {
        HasHeight hh = getHasPatternHeight();
        if (hh != null) {
            return hh.getHeight().getVal();
        }
        return Double.NaN;
    }
    
    @Override
    public void setValStr(String value) throws CustomCSKNTappedHoleException {
        HasHeight hh = getHasPatternHeight();
        if (hh != null) {
            hh.setHeight(Double.parseDouble(value));
        }        
    }

    @Override
    public void checkVisible() {
        getComponent().setVisible(false);
        Selectable2D sel = getSelectionManager().getSelectedThing();
        if (sel instanceof HasPattern && ((HasPattern) sel).getPattern() instanceof HasHeight) {
            getComponent().setVisible(true);
        }    
    }

}
