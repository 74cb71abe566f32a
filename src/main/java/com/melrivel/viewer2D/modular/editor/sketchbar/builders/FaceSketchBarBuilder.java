/*
 * Builds the full base sketch bar for any Editor except bend line, grain direction and
 * pick-a-bend, which return null. None of the three is in a group, so only the director's direct
 * addTool calls see those nulls.
 */
package com.melrivel.viewer2D.modular.editor.sketchbar.builders;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.tools.EditorSketchTool;

public class FaceSketchBarBuilder extends EditorSketchBarBuilder {
    

    public FaceSketchBarBuilder(Editor editor){
        super(editor);
    }


    @Override
    public EditorSketchTool buildBendLineSketchTool() {
        return null;
    }
    
    @Override
    public EditorSketchTool buildGrainDirectionSketchTool() {
        return null;
    }

    @Override
    public EditorSketchTool buildPickABendSketchTool() {
        return null;
    }

 


}
