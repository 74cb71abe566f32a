/*
 * Base for the states of the grain-direction sketch mode: subclasses turn mouse press, release and
 * move events, given in inches, into sketch steps, and finishMode commits the mode's current grain
 * direction to the editor. Committing records an undo entry and adds the grain direction's
 * attachment to the editor's 2D object. It then runs placement and the design check, selects the
 * result and returns the mode to anchor selection. Each state reads the editor and the draw object
 * through the owning mode, so all states share them.
 */
package com.melrivel.viewer2D.modular.editor.modes.states;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.things.thing2d.GrainDirection;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.GrainDirectionSketchMode;

public abstract class GrainDirectionSketchModeState {    
    protected GrainDirectionSketchMode grainDirectionSketchMode;
    
    public GrainDirectionSketchModeState(GrainDirectionSketchMode grainDirectionSketchMode) {
        this.grainDirectionSketchMode = grainDirectionSketchMode;
    }
    
    public abstract void mousePressed(double[] mousePosInches);
    public abstract void mouseReleased(double[] mousePosInches);
    public abstract void mouseMoved(double[] mousePosInches, boolean snapEnabled);
    
    public void finishMode() {
        GrainDirection grainDirection = getDrawObj();
        
        // With no grain direction in progress the whole commit is skipped.
        if ( grainDirection != null ) {
            grainDirection.setDisplayText( true );
            
            final Editor editor = getEditor();
            final SelectionManager selectionManager = editor.getSelectionManager();
            
            // Text display is switched on both on the object and in the mode before anything is
            // recorded or placed.
            grainDirectionSketchMode.setUpdateText( true );
            editor.addUndo( grainDirection, UndoItem.UNDO_ACTION_TYPE.ADDED );
            // The earlier selection is dropped quietly here, and the finished grain direction is
            // selected further down.
            editor.getSelectionManager().clearSelectionQuietly();

            Thing2DModifier.addAttach2D( editor.getThing2DToDraw(), grainDirection.getAttach2D() );

            DesignCheckResults designCheckResults = editor.placeAttachment2D( grainDirection.getAttach2D() );
            Thing2DDesignChecker.checkPlacementAndDealWithUndo( editor, designCheckResults, grainDirection );
            
            selectionManager.addSelectedObject(grainDirection);
            // Clearing the mode's draw object and going back to anchor selection readies the mode
            // for the next grain direction.
            grainDirectionSketchMode.setDrawObj(null);
            grainDirectionSketchMode.setState( GrainDirectionSketchMode.GRAIN_DIRECTION_STATE.ANCHOR_SELECTION );
            editor.onResetView();
        }
    }
    
    public Editor getEditor() { return grainDirectionSketchMode.getEditor(); }
    
    public GrainDirection getDrawObj() { return grainDirectionSketchMode.getDrawObj(); }
}
