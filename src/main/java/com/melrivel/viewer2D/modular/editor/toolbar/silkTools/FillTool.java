/*
 * A single "Filled" check button that applies the fill flag to every fillable sub-path of the
 * selection, or of the path object under the mouse in popup use, and also sets the sketch
 * manager's default. The button shows only when such a path exists and is ticked when any one of
 * them is filled.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.CheckButtonTool;

import java.util.Optional;
import java.util.stream.Stream;

public class FillTool extends CheckButtonTool {

    public FillTool(Editor editor) {
        this(editor, true);
    }

    public FillTool(Editor editor, boolean autoUpdate) {
        super(editor, "Filled", autoUpdate);
    }



    @Override
    public void onPressed(boolean isSelected) {
        editor.getSketchManager().setFilled(isSelected);
        // Each changed path is invalidated on its own so that it is redrawn with the new fill.
        streamFillables()
                .forEach(po -> {
                    po.getBrush().setFilled(isSelected);
                    po.invalidateJustThisComponent();
                });
    }

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        // Adds this tool's design checks to whatever the base class update returned.
        DesignCheckResults results = super.doUpdateToSelectedObject();
        results.addResults(runDesignChecks());
        return results;
    }
    
    @Override
    public void onRefreshTool(){
        setSelected(hasFilled());
    }

    @Override
    public void checkVisible() {
        getComponent().setVisible(hasFillables());
    }

    /**
     * Builds a new stream on each call because a Java stream can be consumed only once;
     * hasFillables and hasFilled each use their own.
     */
    private Stream<PathObject> streamFillables() {
        if (NotPopupMenu) {
            return getSelectionManager().getSelectedThing2Ds().stream().flatMap(ThingExplorer::streamFillablePathsIn);
        } else if (underMouse != null) {
            Optional<PathObject> pathObject = underMouse.getThing2DOfInterest().getPathObject();
            if (pathObject.isPresent()) {
                return ThingExplorer.streamFillablePathsIn(pathObject.get());
            }
        }
        // No selection mode applies, or the thing under the mouse has no path object.
        return Stream.empty();
    }

    private boolean hasFillables() {
        return streamFillables().findFirst().isPresent();
    }

    private boolean hasFilled() {
        return streamFillables().anyMatch(po -> po.getBrush().isFilled());
    }
    
    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
    }
}
