package com.melrivel.viewer2D.modular.editor.context;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.PathObjectInterrogator;
import com.melrivel.things.thing2d.paths.mods.RoundAllMod;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.CheckButtonTool;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class PocketTool extends CheckButtonTool {

    public PocketTool(Editor ed) {
        super(ed, "Pocket", true);
    }

    @Override
    public void checkVisible() {
        // The tool is shown only when exactly one thing is selected and that thing has at least
        // one CUTOUT path.
        setComponentVisible(!getPossibleSelectedObject().isEmpty());
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
    }

    /**
     * Sets the state of isSelected to reflect the "Pocket" property of the first selectable that should be affected.
     */
    @Override
    public void refreshTool() {
        super.refreshTool();
        final List<PathObject> possiblePaths = getPossibleSelectedObject();
        if (possiblePaths.isEmpty())
            return;
        // Only the first cutout sets the check state. A missing "Pocket" property counts as false.
        final boolean pocket = possiblePaths.get(0).getProperties().getValueFor("Pocket", Boolean.class).orElse(false);
        setSelected(pocket);
    }

    /**
     * Sets the state of pocket for each of the pathObjects that can be affected to reflect the value of "isSelected"
     *
     * @param isSelected whether the paths should be pockets
     */
    private void setSelectedToPocket(boolean isSelected) {
        getPossibleSelectedObject().forEach(path -> updatePocketInfo(isSelected, path));
    }

    /**
     * Updates the pathObject to have or to remove information related to the pocket state
     *
     * @param pocketOn whether the pocket information is added or removed
     * @param po the path to update
     */
    private void updatePocketInfo(boolean pocketOn, PathObject po) {
        if (pocketOn) {
            po.getProperties().add("Pocket", true);
            // The depth is half the metal thickness; for example, a thickness of 2.0 gives a depth
            // of 1.0.
            po.getProperties().add("Depth", 0.5 * po.getMetalThickness());

            // Pocket corners get rounded, but an existing round-all mod is kept as it is.
            if (!PathObjectInterrogator.hasRoundAllMod(po)) {
                po.addModification(new RoundAllMod(Constants.minimumPocketCornerRad), true);
            }
        } else {
            // Turning the pocket off removes Pocket and Depth but leaves any round-all mod in
            // place.
            po.getProperties().remove("Pocket");
            po.getProperties().remove("Depth");
        }
        // checkContext runs once for each path that is updated, not once per press.
        getEditor().checkContext();
    }

    /**
     * Iterates through the selected objects to find the selected object(s) that it can be applied to
     *
     * @return the cutout paths of the single selected thing, or an empty list
     */
    private List<PathObject> getPossibleSelectedObject() {
        final List<Thing2D> selections = getEditor().getSelectionManager().getSelectedThing2Ds();
        // Zero selected things, or more than one, gives an empty list, which hides the tool.
        if (selections.size() != 1)
            return new ArrayList<>();

        return selections.get(0).streamExistingNonTransientIn2D()
                .filter(PathObject.class::isInstance)
                .map(PathObject.class::cast)
                .filter(path -> path.getType() == PathType.CUTOUT)
                .collect(Collectors.toList());
    }

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        DesignCheckResults results = super.doUpdateToSelectedObject();
        results.addResults(runDesignChecks());
        return results;
    }

    @Override
    public void onPressed(boolean isSelected) {
        setSelectedToPocket(isSelected);
    }
}
