/*
 * Toolbar field, labelled Object Spacing, that reads and writes the radial spacing of a pattern
 * implementing HasRadAndCircSpacings. The pattern is found again on every call, looking first at a
 * selected other item and then at the selected thing. getVal unwraps the radial spacing Value, and
 * setValStr parses the text and hands the double to setRadialSpacing. The circular spacing from
 * the same interface is not touched here.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.patternTools;

import com.melrivel.exceptions.CustomCSKNTappedHoleException;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.patterngroup.Pattern;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.ValueTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadAndCircSpacings;

public class PatternRadialSpacingTool extends ValueTool{

    public PatternRadialSpacingTool(Editor editor) {
        super(editor, "Object Spacing", false, true);
    }
    
    public PatternRadialSpacingTool(Editor editor, boolean AutoUpdate) {
        super(editor, "Object Spacing", false, AutoUpdate);
    }
    
    /**
     * Falls back to the selected thing when no other item with a pattern is selected. It returns
     * null when the pattern found lacks radial and circular spacings.
     */
    private HasRadAndCircSpacings getHasPatternRadialSpacing() {
        HasRadAndCircSpacings hs = null;
        Selectable2D s = getSelectionManager().getSelectedOther();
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

    private HasRadAndCircSpacings getFromHasPattern(HasPattern hp) {
        Pattern pattern = hp.getPattern();
        if (pattern instanceof HasRadAndCircSpacings) {
            return (HasRadAndCircSpacings) pattern;            
        }
        return null;         
    }    

    @Override
    public Double getVal() {
        HasRadAndCircSpacings hs = getHasPatternRadialSpacing();
        if (hs != null) {
            return hs.getRadialSpacing().getVal();
        }
        return Double.NaN;        
    }
    
    @Override
    public void setValStr(String value) throws CustomCSKNTappedHoleException {
        HasRadAndCircSpacings hs = getHasPatternRadialSpacing();
        if (hs != null) {
            hs.setRadialSpacing(Double.parseDouble(value));
        }    
    }

    @Override
    public void checkVisible() {
        getComponent().setVisible(false);
        Selectable2D sel = getSelectionManager().getSelectedThing();
        if (sel instanceof HasPattern && ((HasPattern) sel).getPattern() instanceof HasRadAndCircSpacings) {
            getComponent().setVisible(true);
        }    
    }

}
