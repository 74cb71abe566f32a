/*
 * A combo box tool that shows and sets the path type of the selected 2D things, choosing among the
 * five types in drawTypes. Picking an entry changes the type of each selected non-template thing,
 * runs a placement design check on each and returns the combined results. It then rebuilds the
 * mode-specific context bar tools. Refresh and visibility checks move the combo to a selected
 * thing's current type without firing a change.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ComboSelectTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PathTypeSelectorTool extends ComboSelectTool {

    /**
     * Combo entries in display order; this list is also the filter used by onRefreshTool, so a
     * type outside it is never selected there.
     */
    private static List<PathType> drawTypes = new ArrayList(Arrays.asList(new PathType[] {PathType.CUTOUT, PathType.GRAPHIC, PathType.EXCLUSION, PathType.CONSTRUCT, PathType.MASKING} ));

    public PathTypeSelectorTool(Editor editor) {
        super(editor, drawTypes.toArray());
    }
    
    @Override
    public DesignCheckResults onNewSelectedObject(Object newObject) {
        DesignCheckResults designCheckResults = new DesignCheckResults();

        if (newObject instanceof PathType) {
            
            if (getSelectionManager().hasSelectedThing2Ds()) {
            
                for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {

                    PathObject po = getThingsPathObject(t);
                    // Template things are neither retyped nor checked, while non-template things
                    // are checked even when their type already matches.
                    if (!t.getDesignTraits().isTemplate()) {
                        if (po!=null && po.getType() != newObject) setObjectsPathType(po, newObject);
                        designCheckResults.addResults(Thing2DDesignChecker.doPlacementCheckOnOneThing2D(editor.getThing2DToDraw(),t, false));
                    }
                }
                editor.getContextBar().getContextManager().addSpecialToolsToContextBar(editor.getSketchManager().getCurrentMode());
            }
        }
        return designCheckResults;
    }

    /**
     * Switching to GRAPHIC also applies the editor's silk colour. An unknown colour raises
     * InvalidFinishException, which is only logged and leaves the type changed. The context bar is
     * then rechecked.
     */
    private void setObjectsPathType(Thing2D t, Object newObject) {
        PathObject po = getThingsPathObject(t);
        po.setType((PathType)newObject);
        if (po.getType() == PathType.GRAPHIC) {
            editor.checkGraphicsTypeToSet();
            try
            {
                po.getColorComponent().setColorStr(editor.getSilkColor());
            } catch (InvalidFinishException ex) {
                Logger.getInstance().addEntry("debug", "Color "+editor.getSilkColor()+" doesn't exist!");
            }
            editor.getContextBar().checkContext();
        }
    }

    @Override
    public void onRefreshTool() {
        // There is no early return, so with several selected things the last one whose type is in
        // drawTypes decides the shown item.
        for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {

            PathObject po = getThingsPathObject(t);
            if (po != null && drawTypes.contains(po.getType()))
                setSelectedItemWithoutFiring(po.getType());
        }
    }
    
    @Override
    public void checkVisible() {
        // Hidden by default; the first selected thing with a typed path object sets the item and
        // makes the combo visible, even for a type outside drawTypes.
        getComponent().setVisible(false);
        if (getSelectionManager().getSelectedThing() != null) {
            for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {

                PathObject po = getThingsPathObject(t);
                if (po != null && po.getType() != null) {
                    setSelectedItemWithoutFiring(po.getType());
                    getComponent().setVisible(true);
                    return;
                }
            }
        }
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }
    
    /**
     * Unwraps the thing's optional path object, giving null for a null thing or an empty optional.
     */
    private PathObject getThingsPathObject(Thing2D t) {
        PathObject pathObject=null;
        if (t != null)
            pathObject = t.getPathObject().map( po -> po ).orElse(null);

        return pathObject;
    }
}
