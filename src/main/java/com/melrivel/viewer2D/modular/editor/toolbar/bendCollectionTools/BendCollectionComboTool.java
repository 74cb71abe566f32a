/*
 * Combo box that lists the names of bend lines held in a BendCollection and keeps the two in step.
 * The listener callbacks add or remove a bend in both the collection and the combo items, but only
 * while the active flag is set; SubmitChangeButtonTool toggles that flag. One constructor seeds
 * the collection by finding a BendLine by name in the editor's drawn thing, and the other starts
 * empty. The combo shows only inside an UnBentViewCreationEditor.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.bendCollectionTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.BendCollection;
import com.melrivel.viewer2D.modular.editor.BendCollectionChangedListener;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.UnBentViewCreationEditor;
import com.melrivel.viewer2D.modular.editor.toolbar.ComboSelectTool;

import java.util.List;

public class BendCollectionComboTool extends ComboSelectTool implements BendCollectionChangedListener {
    private BendCollection bendCollection;
    private boolean active = true;

    // initializers
    public BendCollectionComboTool(Editor editor) {
        // Delegates to the boolean constructor with true, so the collection and the combo start
        // empty.
        this(editor, true);
    }
    public BendCollectionComboTool(Editor editor, String bend) {
        // The name is added as the only combo item before the lookup, so it stays listed even when
        // no matching BendLine exists.
        super(editor, new Object[]{bend}, true);
        initBendCollection(bend);
    }
    private void initBendCollection(String bendName) {
        bendCollection = new BendCollection();
        final BendLine bendLine = (BendLine) ThingExplorer.findThing2DWithName(editor.getThing2DToDraw(), bendName, BendLine.class, false);
        // A missing bend is logged rather than thrown, which leaves the collection empty while the
        // combo still shows the name.
        if (null != bendLine)
            bendCollection.addBend(bendLine);
        else
            Logger.getInstance().addEntry("error", "No BendLine with name: " + bendName);
    }
    public BendCollectionComboTool(Editor editor, boolean initialState) {
        super(editor, new Object[0], initialState);
        bendCollection = new BendCollection();
    }


    // public api methods
    public void clearBendCollection() {
        // Only the collection is cleared; the combo items are left in place.
        bendCollection.clearBends();
    }

    public BendCollection getBendCollection() {
        return bendCollection;
    }

    public List<BendLine> getBends() {
        return bendCollection.getBends();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }


    @Override
    public void onAddToBendCollection(BendLine bend) {
        // While inactive, the notification is dropped, not queued, so the bend never reaches this
        // collection.
        if (isActive()) {
            bendCollection.addBend(bend);
            addItem(bend.getName());
        }
    }

    @Override
    public void onRemoveFromBendCollection(BendLine bend) {
        // Removal is gated the same way, so the collection and the combo items stay matched only
        // while the tool is active.
        if (isActive()) {
            bendCollection.removeBend(bend);
            removeItem(bend.getName());
        }
    }

    @Override
    public DesignCheckResults onNewSelectedObject(Object newObject) {
        return new DesignCheckResults();
    }

    @Override
    public void checkVisible() {
        getComponent().setVisible(editor instanceof UnBentViewCreationEditor);
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }

}
