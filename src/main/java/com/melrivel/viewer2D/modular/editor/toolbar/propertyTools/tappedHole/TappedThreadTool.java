/*
 * Drives the thread size combo for tapped cutout circles. Its list exists in two forms built once:
 * the plain sizes, and the same sizes behind a leading "..." entry. selectTappedHole picks the
 * form and the shown item from the selection: one circle selects its own size, several select a
 * shared size found through checkOneSelectedThing2DForNonDuplicateThreads, otherwise "...".
 * Picking a size rewrites the tapped hole on each selected circle that already has one; sizes are
 * matched by comparing TappedHole toString values.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.tappedHole;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.space.TappedHole;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ComboSelectTool;

public class TappedThreadTool extends ComboSelectTool {

    private Object[] screwsWithoutEllipse;
    /**
     * The plain list shifted right behind "..." at index 0, which is why loops over it start at 1.
     */
    private Object[] screwsWithEllipse;

    @Override
    public DesignCheckResults onNewSelectedObject(Object newObject) {
        DesignCheckResults designCheckResults = new DesignCheckResults();

        // Choosing "..." changes no circle, but the combo is still resynced below.
        if ((newObject instanceof String) && (((String) newObject).equals("..."))) {
            // nothing
        } else {
            for (Thing2D t : this.getSelectionManager().getSelectedThing2Ds()) {
                if (t instanceof Circle) {
                    Circle c = (Circle) t;
                    if (c.hasTappedHole()) { // if the circle has a tapped hole
                        // Any other item is cast to TappedHoleModel and only its screw size is
                        // used; untapped circles are skipped, so a pick here never adds a hole.
                        TappedHole cs = new TappedHole(((TappedHoleModel) newObject).getScrewSizeModel()); // creates the tappedhole
                        c.setTappedHole(cs); // put the tappedhole into the circle
                        repaintCanvas();
                        refreshAllTools();
                        // Each changed circle gets its own placement check against the editor's
                        // drawn things, merged into one result.
                        designCheckResults.addResults(Thing2DDesignChecker.doPlacementCheckOnOneThing2D(editor.getThing2DToDraw(), t, false));
                    }
                }
            }
        }
        selectTappedHole();
        return designCheckResults;
    }

    private void setupScrews(Object[] comboItems) {

        screwsWithoutEllipse = comboItems;
        // Example: 5 sizes give a 6-slot array; slot 0 holds "..." and arraycopy fills slots 1 to
        // 5 with the sizes in order.
        screwsWithEllipse = new Object[comboItems.length + 1];

        //place ellipsis at beginning of array. Used when multiple inner-thread holes are selected
        screwsWithEllipse[0] = "...";

        this.setNewItems(screwsWithoutEllipse);

        System.arraycopy(screwsWithoutEllipse, 0, screwsWithEllipse, 1, comboItems.length);

    }

    public TappedThreadTool(Editor editor, Object[] comboItems, boolean autoUpdate) {
        super(editor, comboItems, autoUpdate);
        setupScrews(comboItems);
    }

    public TappedThreadTool(Editor editor, Object[] comboItems) {
        super(editor, comboItems);
        setupScrews(comboItems);
    }

    private void selectTappedHole() { // selects the thread size matching the selected circles in the combobox
        //single selection: show the combobox and select the circle's thread size
        if (this.getSelectionManager().has1SelectedThing2D()) {
            Thing2D t = this.getSelectionManager().getSelectedThing();
            if (t instanceof Circle && t.getType() == PathType.CUTOUT) {
                this.getComponent().setVisible(true);
                Circle c = (Circle) t;
                // A size mismatch means the one-longer ellipsis list is loaded, so the plain list
                // is restored before looking up the circle's size from index 0.
                if (getModel().getSize() != screwsWithoutEllipse.length) {
                    setNewItems(screwsWithoutEllipse);
                }
                if (c.hasTappedHole()) {
                    setCurrentThreadToSelectedCirclesThreadSize(c);
                }
                return;
            }
        } else {
            // The ellipsis list is loaded for any selection that is not exactly one, including an
            // empty one. It is switched back to the plain list only for a single cutout circle.
            setNewItems(screwsWithEllipse);
            if (this.getSelectionManager().hasAtLeast2SelectedThing2Ds()) {
                TappedHole cs = null;
                // Preselected before the scan so it stays shown when no shared size is found.
                getModel().setSelectedItem("...");
                for (Thing2D t : this.getSelectionManager().getSelectedThing2Ds()) {
                    cs = checkOneSelectedThing2DForNonDuplicateThreads(t, cs);
                }
                if (cs != null) {
                    for (int i = 1; i < getModel().getSize(); i++) {
                        TappedHoleModel holeModel = (TappedHoleModel) getModel().getElementAt(i);
                        if (new TappedHole(holeModel.getScrewSizeModel()).toString().equals(cs.toString())) {
                            getModel().setSelectedItem(holeModel);
                            break;
                        }
                    }
                } else {
                    getModel().setSelectedItem("...");
                }
            }
        }
    }

    /**
     * Folds one selected thing into the running size cs: non-cutout things and untapped circles
     * return cs unchanged; otherwise the entry matching the circle's size becomes cs if cs is
     * null, keeps cs if equal, or gives null if different. Example: sizes A then B give A on the
     * first call and null on the second.
     */
    private TappedHole checkOneSelectedThing2DForNonDuplicateThreads(Thing2D t, TappedHole cs) {
        if (t instanceof Circle && t.getType() == PathType.CUTOUT) {
            // Shows the combo for any scanned cutout circle, tapped or not.
            this.getComponent().setVisible(true);
            Circle c = (Circle) t;
            if (c.hasTappedHole()) {
                // The ellipsis list is loaded when this runs, so index 0 is "..." and is skipped.
                int count = this.getModel().getSize();
                for (int i = 1; i < count; i++) {
                    TappedHoleModel holeModel = (TappedHoleModel) getModel().getElementAt(i);
                    TappedHole cs2 = new TappedHole(holeModel.getScrewSizeModel());
                    if (cs2.toString().equals(c.getTappedHole().toString())) {
                        if (cs == null) {
                            cs = cs2;
                        } else if (!cs.toString().equals(cs2.toString())) {
                            cs = null;
                            break;
                        }
                    }
                }
            }
        }
        return cs;
    }

    /**
     * Starting at index 0 works because the caller has just ensured the plain list; with no match
     * the combo selection is left as it was.
     */
    private void setCurrentThreadToSelectedCirclesThreadSize(Circle c) {
        int count = this.getModel().getSize();
        for (int i = 0; i < count; i++) {
            TappedHoleModel holeModel = (TappedHoleModel) getModel().getElementAt(i);
            TappedHole hole = new TappedHole(holeModel.getScrewSizeModel());
            if (hole.toString().equals(c.getTappedHole().toString())) {
                getModel().setSelectedItem(holeModel);
                break;
            }
        }
    }

    @Override
    public void checkVisible() {
        // Shown when any selected cutout circle has a tapped hole, and the list is then resynced;
        // otherwise hidden without touching the list.
        for (Thing2D t : this.getSelectionManager().getSelectedThing2Ds()) {
            if (t instanceof Circle && t.getType() == PathType.CUTOUT) {
                if (((Circle) t).hasTappedHole()) {
                    this.getComponent().setVisible(true);
                    selectTappedHole();
                    return;
                }
            }
        }
        this.getComponent().setVisible(false);
        return;
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
    }
}
