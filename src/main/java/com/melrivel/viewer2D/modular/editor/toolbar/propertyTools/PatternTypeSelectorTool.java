/*
 * A combo box tool that shows and sets the pattern type (linear, rectangular or circular) of the
 * selected 2D things that implement HasPattern. Choosing an entry writes that type to each such
 * thing and then rebuilds the mode-specific context bar tools. No design check is run, so the
 * returned results are always empty. Refresh and visibility checks select the first patterned
 * thing's type without firing a change.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ComboSelectTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PatternTypeSelectorTool extends ComboSelectTool{

    /**
     * Combo entries in display order; onRefreshTool only selects a type found in this list.
     */
    private static List<HasPattern.PATTERN_TYPE> patternTypes = new ArrayList(Arrays.asList(
            new HasPattern.PATTERN_TYPE[] { HasPattern.PATTERN_TYPE.LINEAR, 
                HasPattern.PATTERN_TYPE.RECTANGULAR, 
                HasPattern.PATTERN_TYPE.CIRCULAR} ));

     public PatternTypeSelectorTool(Editor editor) {
        super(editor, patternTypes.toArray());
    }

    @Override
    public DesignCheckResults onNewSelectedObject(Object newObject) {
        DesignCheckResults designCheckResults = new DesignCheckResults();

        if (newObject instanceof HasPattern.PATTERN_TYPE) {

            // With no selected 2D things nothing changes and the context bar is not rebuilt.
            if (getSelectionManager().hasSelectedThing2Ds()) {

                for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
                    // Things without a pattern are skipped; the rest of the selection is still
                    // updated.
                    if (t instanceof HasPattern)                            
                        setObjectsPatternType (t, newObject);
                    else
                        continue; 
                }
                editor.getContextBar().getContextManager().addSpecialToolsToContextBar(editor.getSketchManager().getCurrentMode());
            }
        }
        return designCheckResults;
    }

    /**
     * Casts without a check, so callers must pass only HasPattern things, as onNewSelectedObject
     * does.
     */
    private void setObjectsPatternType(Thing2D t, Object newObject) {
        HasPattern hp = (HasPattern)t;
        hp.setPatternType ((HasPattern.PATTERN_TYPE)newObject);
    }

    @Override
    public void onRefreshTool() {
        // Unlike PathTypeSelectorTool, this loop returns at the first match, so the first
        // patterned thing with a listed type decides the shown item.
        for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {

            if (t instanceof HasPattern) {
                HasPattern hp = (HasPattern)t;
                if (patternTypes.contains(hp.getPatternType())) {
                    setSelectedItemWithoutFiring(hp.getPatternType());
                    return;
                }
            }
        }
    }

    @Override
    public void checkVisible() {
        // Hidden unless some selected thing implements HasPattern with a non-null pattern type;
        // the first such thing sets the item and shows the combo.
        getComponent().setVisible(false);
        if (getSelectionManager().getSelectedThing() != null) {
            for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {

                if (t instanceof HasPattern) {
                    HasPattern hp = (HasPattern)t;
                    if (hp.getPatternType() != null) {
                        setSelectedItemWithoutFiring(hp.getPatternType());
                        getComponent().setVisible(true);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }
}
