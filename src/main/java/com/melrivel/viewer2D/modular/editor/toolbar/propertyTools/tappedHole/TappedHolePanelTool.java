/*
 * Shows a Tapped checkbox on the context bar for a single selected cutout circle and, once a
 * selected circle has a tapped hole, the thread size combo from TappedThreadTool beneath it.
 * checkVisible decides visibility, syncs the checkbox with the circle, then calls
 * doLayoutForTools, which rebuilds the layout only when comboIsShown disagrees with the selection.
 * Ticking snaps selected circles toward the closest tapped size and unticking clears their tapped
 * hole; both then repaint, refresh the tools and ask the context bar to recheck.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.tappedHole;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.space.TappedHole;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextPanelTool;

import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

public class TappedHolePanelTool extends ContextPanelTool {

    private final JCheckBox checkBox = new JCheckBox("Tapped", false);
    private TappedThreadTool thTool;
    /**
     * True while thTool's component is in this panel, so the remove and re-add work in
     * doLayoutForTools runs only when the selection changes that.
     */
    boolean comboIsShown;

    public TappedHolePanelTool(Editor editor, boolean autoUpdate) {
        super(editor, autoUpdate);
        checkBox.addActionListener(e -> onCheckSelected());
        // thTool is built here, before any call that uses it; doLayoutForTools and updateToolFont
        // read it without a null check.
        setupTappedHoleComboSelect();
        this.getComponent().add(checkBox);
        comboIsShown = false;
    }

    private void onCheckSelected() {
        if (this.checkBox.isSelected()) {
            resizeSelectedCircleToClosestTabHole();
        } else {
            clearTappedHoleOnSelectedCircles();
        }
        this.update();
        // refresh the context bar with the updated things2d
        editor.getContextBar().checkContext();
    }

    /**
     * Each selected Circle, in selection order, goes through
     * TappedHole.resizeCircleTappedHoleToClosestSize; non-circles are skipped, and an empty
     * selection still repaints and refreshes.
     */
    private void resizeSelectedCircleToClosestTabHole() {
        List<Circle> circlesToResize = new ArrayList<>();
        this.getSelectionManager()
            .getSelectedThing2Ds()
            .stream()
            .filter(t -> t instanceof Circle)
            .map(t -> (Circle) t)
            .forEachOrdered(c -> circlesToResize.add(c));

        for (int i = 0; i < circlesToResize.size(); i++) {
            circlesToResize.set(i, TappedHole.resizeCircleTappedHoleToClosestSize(circlesToResize.get(i)));
        }
        repaintCanvas();
        refreshAllTools();
    }

    private void clearTappedHoleOnSelectedCircles() {
        this.getSelectionManager()
            .getSelectedThing2Ds()
            .stream()
            .filter(t -> t instanceof Circle)
            .map(t -> (Circle) t)
            .forEachOrdered(c -> c.setTappedHole(null));
        repaintCanvas();
        refreshAllTools();
    }

    private void setupTappedHoleComboSelect() {
        // TappedThreadTool casts these entries to TappedHoleModel, so the list is expected to hold
        // only those objects.
        Object[] options = TappedHole.getTappedHoleList();
        thTool = new TappedThreadTool(editor, options);
    }

    /**
     * True as soon as any selected circle has a tapped hole, whatever its path type; an empty
     * selection gives false.
     */
    private boolean selectionHasTappedHole() {
        for (Thing2D t : this.getSelectionManager().getSelectedThing2Ds()) {
            if (t instanceof Circle) {
                Circle c = (Circle) t;
                if (c.hasTappedHole()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void doLayoutForTools() {
        // Example: flag false and a selected circle has a tapped hole, so the first branch
        // switches to a one-column grid with the checkbox above the combo and sets the flag; later
        // calls do nothing until no selected circle has a hole.
        if (selectionHasTappedHole() == true && comboIsShown != true) {
            // Removing checkBox
            this.getComponent().remove(checkBox);
            // Removing the Combo
            this.getComponent().remove(thTool.getComponent());
            // Setting GridLayout
            this.getComponent().setLayout(new GridLayout(0, 1));
            // Adding checkBox and combo
            this.getComponent().add(checkBox);
            // Both components are removed before this, so the checkbox always ends up first;
            // Container.remove does nothing for a component that is not present.
            this.getComponent().add(thTool.getComponent());
            comboIsShown = true;
        } else if (selectionHasTappedHole() == false && comboIsShown == true) {
            // Removing checkBox
            this.getComponent().remove(checkBox);
            // Removing the Combo
            this.getComponent().remove(thTool.getComponent());
            // Setting BoxLayout
            this.getComponent().setLayout(new BoxLayout(this.getComponent(), BoxLayout.Y_AXIS));
            // Adding the checkBox
            this.getComponent().add(checkBox);
            comboIsShown = false;
        }
    }

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        return new DesignCheckResults();
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.ADDED;
    }

    @Override
    public void checkVisible() {
        // simple check for regular cutout circle only
        if (this.getSelectionManager().has1SelectedThing2D()) {
            // Only one selected cutout circle with neither a drilled hole nor a countersink shows
            // the panel; every other selection, including none, hides it.
            Thing2D t = this.getSelectionManager().getSelectedThing();
            if (t instanceof Circle && t.getType() == PathType.CUTOUT) {
                Circle c = (Circle) t;
                if (!c.hasDrilledHole() && !c.hasCountersink()) {
                    // setSelected fires no ActionEvent, so this sync does not run onCheckSelected.
                    checkBox.setSelected(c.hasTappedHole());
                    this.getComponent().setVisible(true);
                    doLayoutForTools();
                    thTool.checkVisible();
                    return;
                }
                this.getComponent().setVisible(false);
                return;
            }
        }
        this.getComponent().setVisible(false);
        return;
    }

    public JCheckBox getCheckBox() {
        return checkBox;
    }

    @Override
    public void updateToolFont(Font font) {
        checkBox.setFont(font);
        thTool.updateToolFont(font);
        this.getComponent().revalidate();
    }
}
