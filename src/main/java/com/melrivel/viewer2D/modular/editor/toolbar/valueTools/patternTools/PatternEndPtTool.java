/*
 * Toolbar point field that reads and writes the absolute end point of the pattern on the current
 * selection. getHasPatternEndPt picks the source on every call, and getFromHasPattern keeps the
 * pattern only if it implements HasEndPt. getDPt and setDPt act through that pair, and
 * checkVisible decides whether the field shows from the selected thing alone.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.patternTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.patterngroup.Pattern;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.PtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasEndPt;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;

import java.awt.geom.Point2D;

public class PatternEndPtTool extends PtTool{
    public PatternEndPtTool(Editor editor) {
        super(editor, "End Pt", false, true);
    }

    public PatternEndPtTool(Editor editor, boolean AutoUpdate) {
        super(editor, "End Pt", false, AutoUpdate);
    }
    
    /**
     * Once any other item is selected, the selected thing is never examined, even if that other
     * item has no pattern. The thing is used only when has1SelectedThing2D reports true.
     */
    private HasEndPt getHasPatternEndPt() {
        SelectionManager selMan = getSelectionManager();
        HasEndPt hasEndPt = null;
        if (selMan.hasSelectedOther()) {
            Selectable2D s = selMan.getSelectedOther();
            if (s instanceof HasPattern) {
                hasEndPt = getFromHasPattern((HasPattern) s);
            }            
        }
        else if (selMan.has1SelectedThing2D()) {
            Thing2D t = selMan.getSelectedThing();
            if (t instanceof HasPattern) {
                hasEndPt = getFromHasPattern((HasPattern) t);
            }
        }        
        return hasEndPt;
    }    

    private HasEndPt getFromHasPattern(HasPattern hp) {
        Pattern pattern = hp.getPattern();
        if (pattern instanceof HasEndPt) {
            return (HasEndPt) pattern;            
        }
        return null;
    }  
    
    @Override
    public Point2D getDPt() {
        HasEndPt hasEndPt = getHasPatternEndPt();
        if (hasEndPt != null) {
            return hasEndPt.getEndAbsolute();
        }
        return null;
    }
    
    @Override
    public void setDPt(Point2D pt ) {
        HasEndPt hasEndPt = getHasPatternEndPt();
        if (hasEndPt != null) {
            hasEndPt.setEndAbsolute(pt);
        }
    }

    @Override
    public void checkVisible() {
        getComponent().setVisible(false);
        Selectable2D sel = getSelectionManager().getSelectedThing();
        if (sel instanceof HasPattern && ((HasPattern) sel).getPattern() instanceof HasEndPt) {
            getComponent().setVisible(true);
        }    
    }
}
