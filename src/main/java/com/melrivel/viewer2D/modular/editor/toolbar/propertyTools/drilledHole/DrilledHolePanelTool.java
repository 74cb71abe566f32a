/*
 * Context panel with a "Drilled" checkbox and a drill size combo for cutout circles. checkVisible
 * shows it only to mechanical admins with one cutout circle selected that has neither a tapped
 * hole nor a countersink. It syncs the checkbox with that circle and rebuilds the layout. Ticking
 * the box turns the selected circles into drilled holes, and unticking clears them. The panel then
 * updates and the context bar is checked again.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.drilledHole;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.space.DrilledHole;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.CircleWithDrilledHoleChangedObserver;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextPanelTool;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

public class DrilledHolePanelTool extends ContextPanelTool {

    private final JCheckBox checkBox;
    private DrilledHoleSizeTool sizeTool;
    /**
     * Only ever assigned false here, so the layout choice in doLayoutForTools follows
     * selectionHasDrilledHole alone.
     */
    private boolean comboIsShown;

    public DrilledHolePanelTool(Editor editor, boolean autoUpdate) {
        super(editor, autoUpdate);
        checkBox = new JCheckBox("Drilled", false);
        checkBox.addActionListener((ActionEvent actionEvent) -> {
            onCheckSelected();
        });

        this.getComponent().add(checkBox);
        // The combo is created here but only added to the panel by doLayoutForTools.
        setupDrilledHoleComboSelect();

        comboIsShown = false;
    }

    private void setupDrilledHoleComboSelect() {
        // The combo entries are the drill model names streamed from DrilledHole.
        sizeTool = new DrilledHoleSizeTool(editor, DrilledHole.streamDrillModelNames().toArray());
    }

    private void onCheckSelected() {
        //now resize corresponding circles
        if (checkBox.isSelected()) {
            resizeSelectedCircleToClosestDrilledHole();
        } else {
            clearDrilledHoleOnSelectedCircles();
        }
        // After the drilled-hole state changes, the panel updates and the context bar rechecks
        // which tools apply.
        update();
        editor.getContextBar().checkContext();
    }

    private void resizeSelectedCircleToClosestDrilledHole() {
        List<Circle> circlesToResize = new ArrayList();
        // Every selected Circle is converted, whatever its path type; only checkVisible limits the
        // panel to a single cutout selection.
        getSelectionManager().getSelectedThing2Ds().stream().filter((t) -> (t instanceof Circle)).map((t) -> (Circle) t).forEachOrdered((c1) -> {
            circlesToResize.add(c1);
        });
        //once we're done iterating, then do the resizing so we don't have problems iterating
        for (Circle c : circlesToResize) {
            //Even if the radius is REALLY close to a drilled hole, we don't know if it 
            //was originally a drilled hole resized up a bit, or purpose build in. Eitherway
            //we make it a drilled hole when the drilled hole check is checked. 
            c.setDrilledHole();
            // Each converted circle gets a change observer built for that circle.
            c.changeObservers.add(new CircleWithDrilledHoleChangedObserver(c));
        }
        repaintCanvas();
        refreshAllTools();
    }

    private void clearDrilledHoleOnSelectedCircles() {
        // The drilled hole is set to null on each selected circle, the counterpart of the ticked
        // branch.
        getSelectionManager().getSelectedThing2Ds().stream().filter(Circle.class::isInstance).map(Circle.class::cast).forEachOrdered((c) -> {
            c.setDrilledHole(null);
        });
        repaintCanvas();
        refreshAllTools();
    }

    private boolean selectionHasDrilledHole() {
        // True if at least one selected circle has a drilled hole; an empty selection gives false.
        return getSelectionManager().getSelectedThing2Ds().stream().filter(Circle.class::isInstance).map(Circle.class::cast).anyMatch(Circle::hasDrilledHole);
    }

    private void doLayoutForTools() {
        // Both branches remove the checkbox and combo before re-adding them, so neither is added
        // twice. With no drilled hole, only the checkbox remains in a vertical box. Otherwise a
        // one-column grid holds the checkbox above the combo.
        if (!selectionHasDrilledHole() && !comboIsShown) {
            if (!selectionHasDrilledHole() && !comboIsShown) {
                this.getComponent().remove(checkBox);
                this.getComponent().remove(sizeTool.getComponent());
                this.getComponent().setLayout(new BoxLayout(this.getComponent(), BoxLayout.Y_AXIS));
                this.getComponent().add(checkBox);
                comboIsShown = false;
            }
        } else {

            this.getComponent().remove(checkBox);
            this.getComponent().remove(sizeTool.getComponent());
            this.getComponent().setLayout(new GridLayout(0, 1));
            this.getComponent().add(checkBox);
            this.getComponent().add(sizeTool.getComponent());
        }
    }

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        // No design checks run here, so the results are always empty.
        DesignCheckResults dcr = new DesignCheckResults();
        return dcr;
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        // Actions from this panel are recorded as additions for undo.
        return UndoItem.UNDO_ACTION_TYPE.ADDED;
    }

    @Override
    public void checkVisible() {
        if (getSelectionManager().has1SelectedThing2D()) {
            Thing2D t = getSelectionManager().getSelectedThing();
            if (Config.Instance().isMechanicalAdmin()
                    && t instanceof Circle && t.getType() == PathType.CUTOUT) {
                Circle c = (Circle) t;
                // Tapped or countersunk circles hide the panel. Unlike the fall-through path
                // below, this branch does not hide the combo itself.
                if (!c.hasTappedHole() && !c.hasCountersink()) {
                    checkBox.setSelected(c.hasDrilledHole());
                    getComponent().setVisible(true);
                    doLayoutForTools();
                    // The combo decides its own visibility and syncs its selected size.
                    sizeTool.checkVisible();

                    return;
                }
                getComponent().setVisible(false);
                return;
            }
        }
        getComponent().setVisible(false);
        sizeTool.getComponent().setVisible(false);
    }

    public JCheckBox getCheckBox() {
        return this.checkBox;
    }

    @Override
    public void updateToolFont(Font f) {
        this.checkBox.setFont(f);
        this.getComponent().revalidate();
    }

    public DrilledHoleSizeTool getSizeTool() {
        return sizeTool;
    }

}
