/*
 * Toolbar field that shows and edits the angle of the pattern held by the current selection. Each
 * call finds the target again: a selected other item with a pattern comes first, then the selected
 * thing, and the pattern counts only if it implements HasAngle. getVal and setValStr both go
 * through that lookup, while checkVisible decides whether the field appears.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.patternTools;

import com.melrivel.exceptions.CustomCSKNTappedHoleException;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.patterngroup.Pattern;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.ValueTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasAngle;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;

public class PatternAngleTool extends ValueTool{

    public PatternAngleTool(Editor editor) {
        super(editor, "Angle", true, true);
    }
    
    public PatternAngleTool(Editor editor, boolean AutoUpdate) {
        super(editor, "Angle", true, AutoUpdate);
    }
    
    /**
     * If the selected other is missing or has no pattern, the selected thing is tried instead;
     * null means neither gave an angle-capable pattern.
     */
    private HasAngle getHasPatternAngle() {
        HasAngle ha = null;
        Selectable2D s = getSelectionManager().getSelectedOther();
        if (s != null && s instanceof HasPattern) {
            ha = getFromHasPattern((HasPattern) s);
        } else {
            Thing2D t = getSelectionManager().getSelectedThing();
            if (t != null && t instanceof HasPattern) {
                ha = getFromHasPattern((HasPattern) t);
            }            
        }          
        return ha;
    }

    private HasAngle getFromHasPattern(HasPattern hp) {
        Pattern pattern = hp.getPattern();
        if (pattern instanceof HasAngle) {
            return (HasAngle) pattern;            
        }
        return null;
    }    
    
    @Override
    public Double getVal() {
        HasAngle ha = getHasPatternAngle();
        if (ha != null) {
            // NaN below stands for no suitable pattern being selected.
            return ha.getAngle();
        }
        return Double.NaN;
    }
    
    @Override
    public void setValStr(String value) throws CustomCSKNTappedHoleException {
        HasAngle ha = getHasPatternAngle();
        if (ha != null) {
            ha.setAngle(Double.parseDouble(value));
        }        
    }

    @Override
    public void checkVisible() {
        getComponent().setVisible(false);
        Selectable2D sel = getSelectionManager().getSelectedThing();
        if (sel instanceof HasPattern && ((HasPattern) sel).getPattern() instanceof HasAngle) {
            getComponent().setVisible(true);
        }    
    }

}
