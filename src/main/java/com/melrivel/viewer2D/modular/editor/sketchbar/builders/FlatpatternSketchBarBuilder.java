/*
 * For a FlatpatternEditor, keeps every base tool, bend line included, except grain direction and
 * pick-a-bend. Those two return null and reach the bar only through the director's direct addTool
 * calls.
 */
package com.melrivel.viewer2D.modular.editor.sketchbar.builders;

import com.melrivel.viewer2D.modular.editor.FlatpatternEditor;
import com.melrivel.viewer2D.modular.editor.modes.tools.EditorSketchTool;

public class FlatpatternSketchBarBuilder extends EditorSketchBarBuilder {
    
    public FlatpatternSketchBarBuilder(FlatpatternEditor editor){
        super(editor);
    }
    
    @Override
    public EditorSketchTool buildPickABendSketchTool() {
        return null;
    }
    
    @Override
    public EditorSketchTool buildGrainDirectionSketchTool() {
        return null;
    }

}
