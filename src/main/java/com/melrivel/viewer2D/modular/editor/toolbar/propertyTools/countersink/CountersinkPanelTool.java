/*
 * Toolbar panel that adds, removes and edits the countersink on selected cutout circles. Two
 * checkboxes drive it: one turns the countersink on or off and one marks it custom. Four sub-tools
 * sit under them: a size combo, an angle combo, and top and body diameter fields. checkVisible
 * syncs the checkboxes with the single selected circle and asks the sub-tools to check themselves.
 * doLayoutForTools then rebuilds which of them are shown. The checkbox handlers record undo and
 * apply changes to every selected circle, then run placement checks through checkChanges.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.countersink;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.space.Countersink;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.AWTUtils;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextPanelTool;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.HeadlessException;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

public class CountersinkPanelTool extends ContextPanelTool {

    private CountersinkTool cskAngleScrewtool;
    private CountersinkTool cskAngletool;
    private final JCheckBox counterChkBox;
    private final JCheckBox customCounterChkBox = new JCheckBox("Custom", false);
    private CountersinkCutoutDiameterTool cskBodyTool;
    private CountersinkTopDiameterTool cskTopTool;
    /**
     * Set false at construction. Set to the inverse of the custom box whenever the custom box
     * changes for a countersunk circle.
     */
    boolean comboIsShown;

    public CountersinkPanelTool(Editor editor, boolean autoUpdate) {

        super(editor, autoUpdate);
        // Registered before counterChkBox exists; that is fine, because the handler only runs on a
        // user click.
        customCounterChkBox.addActionListener(e -> onCustomCheckBoxTriggered());

        counterChkBox = new JCheckBox("Countersink", false);
        counterChkBox.addActionListener(e -> onCheckBoxTriggered());

        // This vertical layout lasts only until doLayoutForTools switches to a one-column grid for
        // selections with a countersink.
        this.getComponent().setLayout(new BoxLayout(this.getComponent(), BoxLayout.Y_AXIS));

        setupCountersinkTools(editor);
        this.getComponent().add(counterChkBox);
        this.getComponent().add(customCounterChkBox);
        comboIsShown = false;
    }

    /**
     * For each selected countersunk circle, records an undo and copies the custom flag. Unchecking
     * also snaps the countersink back to the closest standard size. Circles without a countersink
     * are skipped.
     */
    private void onCustomCheckBoxTriggered() {
        for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
            if (t instanceof Circle) {
                Circle c = (Circle) t;
                if (c.hasCountersink()) {
                    this.editor.addUndo(c, UndoItem.UNDO_ACTION_TYPE.MODIFIED);
                    c.getCountersink().setCustom(customCounterChkBox.isSelected());
                    if (customCounterChkBox.isSelected() == false) {
                        Countersink.setCSKToClosestSize(c);
                    }
                    comboIsShown = !customCounterChkBox.isSelected();
                }
            }
        }
        checkChanges();
    }

    private void onCheckBoxTriggered() {
        // Checking gives each selected circle the closest standard countersink. setCSKCheck then
        // reconciles the circle radius with it.
        if (counterChkBox.isSelected()) {
            for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
                if (t instanceof Circle) {
                    Circle c = (Circle) t;
                    this.editor.addUndo(c, UndoItem.UNDO_ACTION_TYPE.MODIFIED);
                    Countersink.setCSKToClosestSize(c);
                    setCSKCheck(c.getCountersink(), c);
                }
            }
        } else {
            for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
                if (t instanceof Circle) {
                    Circle c = (Circle) t;
                    this.editor.addUndo(c, UndoItem.UNDO_ACTION_TYPE.MODIFIED);
                    if (c.hasCountersink()) {
                        Countersink cs = c.getCountersink();
                        this.editor.addUndo(c, UndoItem.UNDO_ACTION_TYPE.MODIFIED);
                        if (cs.isCustom() == true) {
                            // A custom countersink restores its own cutout diameter. A standard
                            // one resets the radius to the default body radius. This happens
                            // before the countersink is set to null, which is the step that
                            // removes it.
                            cs.setActualCutoutDiamOnCircle(c);
                        } else {
                            c.getRadius().setValStr(cs.getDefaultBodyRadiusD());
                        }

                        c.setCountersink(null);
                    }

                }
            }
        }
        checkChanges();
        repaintCanvas();
    }

    /**
     * Runs a placement check on each selected thing and hands each result, with the whole
     * selection, to the undo-aware handler. Afterwards it re-checks the context bar and repaints.
     */
    private void checkChanges() {

        for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
            DesignCheckResults checkResults = Thing2DDesignChecker.doPlacementCheckOnOneThing2D(
                    this.editor.getThing2DToDraw(),
                    t,
                    false
            );
            Thing2DDesignChecker.checkPlacementAndDealWithUndo(
                    this.editor,
                    checkResults,
                    getSelectionManager().getSelectedThing2Ds(),
                    true
            );
        }
        this.editor.getContextBar().checkContext();
        repaintCanvas();
    }

    //check that the size should be as specified by the cskangle
    //if it isn't and it should be changed then change it
    //if it isn't and shouldn't be changed then set custom to true
    public void setCSKCheck(Countersink cs, Circle c) throws HeadlessException {
        c.setCountersink(cs);
        // Exact equality on the radius decides whether to ask. For example, radius 3.0 against a
        // cutout radius of 3.2 at this metal thickness prompts the user: Yes sets the radius to
        // 3.2 and clears custom, No keeps 3.0 and marks it custom. Equal radii leave the custom
        // flag as it was.
        if (c.getRadius().getVal() != cs.getCutoutRadiusAt(c.getMetalThickness())) {
            int option = javax.swing.JOptionPane.showConfirmDialog(null,
                    "This circle isn't the same size as the countersink size,\n would you like it corrected?",
                    "Incorrect Cutout Size", JOptionPane.YES_NO_OPTION);
            if (option == JOptionPane.YES_OPTION) {
                c.getRadius().setValStr(cs.getCutoutRadiusAt(c.getMetalThickness()));
                cs.setCustom(false);
            } else //Otherwise keep the size and mark it as custom
            {
                cs.setCustom(true);
            }
        }
    }

    /**
     * Height is a base of 50 plus 15 for each visible sub-tool; the checkboxes are covered by the
     * base. For example, custom mode with top, body and angle visible gives 50 + 3 × 15 = 95.
     */
    public int getExpandedHeightSize() {
        int numToolsVisible = 0;
        if (cskAngleScrewtool.getComponent().isVisible()) {
            numToolsVisible++;
        }
        if (cskAngletool.getComponent().isVisible()) {
            numToolsVisible++;
        }
        if (cskBodyTool.getComponent().isVisible()) {
            numToolsVisible++;
        }
        if (cskTopTool.getComponent().isVisible()) {
            numToolsVisible++;
        }
        return 50 + (15 * numToolsVisible);
    }

    /**
     * Both combos are CountersinkTool instances: one lists the standard countersinks, the other
     * the angle values. None of the sub-tools is added here; doLayoutForTools decides which are
     * shown.
     */
    private void setupCountersinkTools(Editor editor) {
        Object[] options = Countersink.countersinks.toArray();
        cskAngleScrewtool = new CountersinkTool(editor, options);
        Object[] angleOptions = Countersink.angleValues.toArray();
        cskAngletool = new CountersinkTool(editor, angleOptions);
        cskBodyTool = new CountersinkCutoutDiameterTool(
                editor,
                "Cutout Body Diam",
                false,
                false
        );
        cskTopTool = new CountersinkTopDiameterTool(
                editor,
                "Top Diam",
                false,
                false
        );
    }

    /**
     * True as soon as any selected circle has a countersink, even with other things also selected.
     */
    private boolean selectionHasCountersink() {
        for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
            if (t instanceof Circle) {
                Circle c = (Circle) t;
                if (c.hasCountersink()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void doLayoutForTools() {
        // Everything is removed first, then re-added in a fixed order. This keeps components from
        // being added twice and keeps their order stable across calls. Non-custom mode shows the
        // size combo; custom mode shows top diameter, body diameter and angle instead.
        if (selectionHasCountersink()) {
            this.getComponent().remove(counterChkBox);
            this.getComponent().remove(customCounterChkBox);
            this.getComponent().remove(cskAngleScrewtool.getComponent());
            this.getComponent().remove(cskAngletool.getComponent());
            this.getComponent().remove(cskTopTool.getComponent());
            this.getComponent().remove(cskBodyTool.getComponent());
            this.getComponent().setLayout(new GridLayout(0, 1));

            this.getComponent().add(counterChkBox);
            this.getComponent().add(customCounterChkBox);
            if (customCounterChkBox.isSelected() == false) {
                this.getComponent().add(cskAngleScrewtool.getComponent());
            } else {
                this.getComponent().add(cskTopTool.getComponent());
                this.getComponent().add(cskBodyTool.getComponent());
                this.getComponent().add(cskAngletool.getComponent());
            }
        } else {
            // Without a countersink, only the on/off checkbox remains. The vertical or grid layout
            // set earlier is left in place.
            this.getComponent().remove(counterChkBox);
            this.getComponent().remove(customCounterChkBox);
            this.getComponent().remove(cskAngleScrewtool.getComponent());
            this.getComponent().remove(cskAngletool.getComponent());
            this.getComponent().remove(cskTopTool.getComponent());
            this.getComponent().remove(cskBodyTool.getComponent());
            this.getComponent().add(counterChkBox);
        }
        // The parent is revalidated so the surrounding toolbar resizes to the new set of
        // components.
        AWTUtils.revalidateComponent(this.getComponent().getParent());
    }

    /**
     * Returns empty results, because this panel applies its changes in the checkbox handlers, not
     * through the selected-object update.
     */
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
        if (getSelectionManager().has1SelectedThing2D()) {
            Thing2D t = getSelectionManager().getSelectedThing();
            if (t instanceof Circle && t.getType() == PathType.CUTOUT) {
                Circle c = (Circle) t;
                if (c.hasTappedHole() || c.hasDrilledHole()) {
                    this.getComponent().setVisible(false);
                    return;
                }
                counterChkBox.setSelected(c.hasCountersink());
                customCounterChkBox.setSelected(c.hasCountersink() && c.getCountersink().isCustom()); //If it was custom previously
                this.getComponent().setVisible(true);

                if (customCounterChkBox.isSelected() == false) {
                    cskAngleScrewtool.checkVisible();
                } else {
                    cskAngletool.checkVisible();
                }

                cskTopTool.checkVisible();
                cskBodyTool.checkVisible();
                doLayoutForTools(); //Set up the layout appropriately
                //each one of these checks visible and adds them if they are visible
                return;
            }
        }
        this.getComponent().setVisible(false);
    }

    @Override
    public void updateToolFont(Font font) {
        cskAngleScrewtool.updateToolFont(font);
        cskAngletool.updateToolFont(font);
        counterChkBox.setFont(font);
        customCounterChkBox.setFont(font);
        cskBodyTool.updateToolFont(font);
        cskTopTool.updateToolFont(font);
        getComponent().revalidate();
    }

    public CountersinkTool getCskAngleScrewtool() {
        return cskAngleScrewtool;
    }

    public CountersinkTool getCskAngletool() {
        return cskAngletool;
    }

    public JCheckBox getCounterChkBox() {
        return counterChkBox;
    }

    public JCheckBox getCustomCounterChkBox() {
        return customCounterChkBox;
    }

    public CountersinkCutoutDiameterTool getCskBodyTool() {
        return cskBodyTool;
    }

    public CountersinkTopDiameterTool getCskTopTool() {
        return cskTopTool;
    }

}
