/*
 * Toolbar field, labelled Total Radius, that edits the radius of a pattern implementing HasRadius.
 * On each call it looks for a pattern on a selected other item first and then on the selected
 * thing, and casts it only if it has a radius. Reads go through getRadiusD with a false argument,
 * and writes go through setRadiusD with the parsed text.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.patternTools;

import com.melrivel.exceptions.CustomCSKNTappedHoleException;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.patterngroup.Pattern;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.ValueTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadius;

public class PatternRadiusTool extends ValueTool{
    public PatternRadiusTool(Editor editor) {
        super(editor, "Total Radius", false, true);
    }
    
    public PatternRadiusTool(Editor editor, boolean AutoUpdate) {
        super(editor, "Total Radius", false, AutoUpdate);
    }
 
    /**
     * Returns null if neither the selected other item nor the selected thing holds a pattern with
     * a radius.
     */
    private HasRadius getHasPatternRadius() {
        HasRadius hr = null;
        Selectable2D s = getSelectionManager().getSelectedOther();
        if (s != null && s instanceof HasPattern) {
            hr = getFromHasPattern((HasPattern) s);
        } else {
            Thing2D t = getSelectionManager().getSelectedThing();
            if (t != null && t instanceof HasPattern) {
                hr = getFromHasPattern((HasPattern) t);
            }            
        }          
        return hr;
    }

    private HasRadius getFromHasPattern(HasPattern hp) {
        Pattern pattern = hp.getPattern();
        if (pattern instanceof HasRadius) {
            return (HasRadius) pattern;            
        }
        return null;
    }
    
    @Override
    public Double getVal() {
        HasRadius hr = getHasPatternRadius();
        if (hr != null) {            
            return hr.getRadiusD(false);
        }
        return Double.NaN;
    }
    
    @Override
    public void setValStr(String value) throws CustomCSKNTappedHoleException {
        HasRadius hr = getHasPatternRadius();
        if (hr != null) {
            hr.setRadiusD(Double.parseDouble(value));
        }        
    }

    @Override
    public void checkVisible() {
        getComponent().setVisible(false);
        Selectable2D sel = getSelectionManager().getSelectedThing();
        if (sel instanceof HasPattern && ((HasPattern) sel).getPattern() instanceof HasRadius) {
            getComponent().setVisible(true);
        }    
    }    

}
