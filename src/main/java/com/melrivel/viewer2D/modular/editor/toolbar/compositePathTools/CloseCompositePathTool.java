/*
 * Offers a "Close Path" button that closes composite paths in two situations. While a path is
 * being drawn in CompPathSketchMode, it removes the last segment, closes the path with a line and
 * switches the editor to move mode. Otherwise it closes every selected open CompositePath with a
 * line. checkVisible follows the same split: the button shows if any selected path is open, or if
 * the path being drawn is open and has enough segments.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.compositePathTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.CompPathSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.movemode.MoveSketchMode;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

public class CloseCompositePathTool extends ContextButtonTool {

    public CloseCompositePathTool(Editor editor) {
        this(editor, true);
    }

    public CloseCompositePathTool(Editor editor, boolean autoUpdate) {
        super("Close Path", editor, autoUpdate);
    }

    // this button will close the path
    @Override
    public void onButton() {
        EditorSketchMode mode = editor.getSketchManager().getCurrentMode();
        if (mode instanceof CompPathSketchMode) {
            CompositePath cp = (CompositePath) mode.getDrawObj();
            // In drawing mode a null or already closed path is left untouched, but the switch to
            // move mode below still happens.
            if (cp != null && !cp.isClosed()) {
                cp.removeLastSegment();
                cp.closeWithLine();
            }
            // change to move mode
            editor.setMode(new MoveSketchMode(editor));
        } else {
            // Outside drawing mode the tool acts on the selection, and things that are not paths
            // or are already closed are skipped.
            for (Thing2D t : this.getSelectionManager().getSelectedThing2Ds()) {
                if (t != null) {
                    if (t instanceof CompositePath) {
                        if (!((CompositePath)t).isClosed()) {
                            CompositePath cp = (CompositePath)t;
                            cp.closeWithLine();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void checkVisible() {
        // The button starts hidden on each check, and both tests below can only turn it on, never
        // hide it again.
        this.getComponent().setVisible(false);
        for (Thing2D t : this.getSelectionManager().getSelectedThing2Ds()) {
            if (t instanceof CompositePath) {
                if (!((CompositePath)t).isClosed()) {
                    getComponent().setVisible(true);
                    break;
                }
            }
        }

        // make this button visible based on the path being drawn
        EditorSketchMode mode = editor.getSketchManager().getCurrentMode();
        if (mode instanceof CompPathSketchMode) {
            Thing2D t = mode.getDrawObj();
            if (t != null && t instanceof CompositePath) {
                CompositePath cp = (CompositePath) t;
                // A drawn path qualifies with more than two segments, or with two or more when the
                // first is an arc: line then line gives 2 with no arc first, so the button stays
                // hidden, while arc then line qualifies.
                if (    (cp.getNumberOfExistingBaseSegments() >= 2 && cp.getExistingBaseSegmentByIndex(0) instanceof ArcSegment) ||
                        cp.getNumberOfExistingBaseSegments() > 2) {
                    if (!cp.isClosed()) {
                        getComponent().setVisible(true);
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
