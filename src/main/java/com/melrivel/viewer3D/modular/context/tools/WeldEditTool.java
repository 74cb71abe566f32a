/*
 * Shows editable fields for the selected weld and lets the user pick the weld's other part.
 * Designer and mode events toggle the panel's visibility and rebuild the weld rows, which start
 * with value editors chosen by the weld's runtime type. The InSide and Grind checkboxes and the
 * part labels follow. Each value editor reports back to this tool as its listener, and every edit
 * refreshes the weld's 3D representation and repaints the canvas. A combo box of parts from the
 * current root is refilled on each root change, and choosing an entry writes that part's ID into
 * the selected weld.
 */
package com.melrivel.viewer3D.modular.context.tools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.logger.Logger;
import com.melrivel.things.Part;
import com.melrivel.things.Selectable3D;
import com.melrivel.things.thing2d.Thing2DArray;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.visitors.ClassCollector;
import com.melrivel.things.welds.CircleArray;
import com.melrivel.things.welds.EdgeInterval;
import com.melrivel.things.welds.InFaceArray;
import com.melrivel.things.welds.PlugWeld;
import com.melrivel.things.welds.PlugWeldArray;
import com.melrivel.things.welds.SeamWeld;
import com.melrivel.things.welds.SpotWeldArray;
import com.melrivel.things.welds.TackEdgeArray;
import com.melrivel.things.welds.TackEdgeInterval;
import com.melrivel.things.welds.TackWeld;
import com.melrivel.things.welds.TackWeldArray;
import com.melrivel.things.welds.Weld;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.WeakObserver;
import com.melrivel.utils.sort.SortParts;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Selection3DManipulator;
import com.melrivel.viewer3D.modular.context.tools.value.ValuePoint2DTool;
import com.melrivel.viewer3D.modular.context.tools.value.ValuePoint2DToolActionEvent;
import com.melrivel.viewer3D.modular.context.tools.value.ValuePoint2DToolActionListener;
import com.melrivel.viewer3D.modular.context.tools.value.ValuePoint3DToolActionEvent;
import com.melrivel.viewer3D.modular.context.tools.value.ValuePoint3DToolActionListener;
import com.melrivel.viewer3D.modular.context.tools.value.ValueTool;
import com.melrivel.viewer3D.modular.context.tools.value.ValueToolActionEvent;
import com.melrivel.viewer3D.modular.context.tools.value.ValueToolActionListener;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.RootThingChangeActionEvent;
import com.melrivel.viewer3D.modular.editor.listeners.RootChangeListener;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.List;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Minimal editor for weld objects.
 */
public class WeldEditTool extends Editor3DSelectionEditTool implements
        ValueToolActionListener, ValuePoint2DToolActionListener, ValuePoint3DToolActionListener, RootChangeListener {

    /**
     * Holds only the weld-specific rows, which are cleared and re-added on each repopulation; the
     * part combo box sits below it and is never removed.
     */
    private final JPanel weldEditPanel = new JPanel();
    /**
     * Entries wrap parts in WeakObserver, and getSelectedPart unwraps them through getObserver,
     * which returns an Optional, so a present entry can still yield no part.
     */
    private final JComboBox<WeakObserver<Part>> otherPartSelectionBox = new JComboBox<>();
    /**
     * True only while onRootThing3DChange is running.
     */
    private boolean rebuildingPartList = false;

    /**
     * The panel stacks vertically: the weld rows come first and the other-part box sits beneath
     * them.
     */
    public WeldEditTool(Selection3DManipulator selectionEditor){
        super(selectionEditor, "Weld Edit Tool", Tool.TOOL_TYPE.WELD_EDIT_CONTEXT);

        // JComboBox fires one event for deselecting the old item and one for selecting the new
        // one, so the handler runs twice per change; both runs read the box's current item and
        // apply the same part.
        otherPartSelectionBox.addItemListener(this::onOtherPartChanged);

        getComponent().setBorder(BorderFactory.createRaisedBevelBorder());
        getComponent().setLayout(new BoxLayout(getComponent(), BoxLayout.Y_AXIS));

        weldEditPanel.setLayout(new BoxLayout(weldEditPanel, BoxLayout.Y_AXIS));
        weldEditPanel.setAlignmentX(JComponent.CENTER_ALIGNMENT);
        getComponent().add(weldEditPanel);
        getComponent().add(otherPartSelectionBox);
    }

    @Override
    public void onRootThing3DChange(RootThingChangeActionEvent evt){
        // Rebuilt from scratch on every root change so the list only ever offers parts of the
        // current root. Removing and adding items fires item events, which onOtherPartChanged
        // ignores while the list is being rebuilt.
        rebuildingPartList = true;
        otherPartSelectionBox.removeAllItems();
        // With no thing to render the box stays empty, so getSelectedPart returns empty and a part
        // choice can't reach the weld.
        selectionEditor.getThing3DToRender().ifPresent((thingToRender) -> {
            // Every Part found under the root is offered, whatever its relation to the selected
            // weld.
            List<Part> parts = ClassCollector.getThingsByClassIn(thingToRender, Part.class);
            parts.sort(new SortParts());
            // The first addItem into the empty box also selects that item, e.g. the first part
            // after sorting, and this fires an item event that the flag suppresses.
            parts.forEach((p) -> otherPartSelectionBox.addItem(new WeakObserver<Part>().setObserver(p)));
        });
        rebuildingPartList = false;
    }

    /**
     * Returns empty when nothing is selected, because getSelectedItem is then null and fails the
     * instanceof test, or when the wrapped observer is empty.
     */
    private Optional<Part> getSelectedPart(){
        Object selectedItem = otherPartSelectionBox.getSelectedItem();
        if (selectedItem instanceof WeakObserver) {
            // This unchecked cast holds because onRootThing3DChange adds only WeakObserver<Part>
            // items.
            WeakObserver<Part> selectedPart = (WeakObserver<Part>) selectedItem;
            return selectedPart.getObserver();
        }
        return Optional.empty();
    }

    /**
     * Acts only when a weld is selected, a part resolves, and no rebuild is in progress; the weld
     * keeps only the part's ID, not the Part itself.
     */
    public void onOtherPartChanged(ItemEvent evt){
        Optional<Weld> selectedWeld = getSelectedWeld();
        Optional<Part> selectedPart = getSelectedPart();
        if (!rebuildingPartList && selectedWeld.isPresent() && selectedPart.isPresent()) {
            selectedWeld.get().setOtherPartID(selectedPart.get().getID());
            // Repopulation rebuilds the weld rows so the "OtherPart" label shows the new part, and
            // revalidation lays out the replaced components.
            populateWeldEditableFields();
            AWTUtils.revalidateComponent(getComponent());
        }
    }

    /**
     * Clears and rebuilds only when a weld is selected; otherwise removeAll is skipped and
     * weldEditPanel keeps its earlier rows.
     */
    private void populateWeldEditableFields() {
        if (canUseOnSelection()) {
            weldEditPanel.removeAll();
            Optional<Weld> selectedWeldOp = getSelectedWeld();
            if (selectedWeldOp.isPresent()) {
                Weld selectedWeld = selectedWeldOp.get();
                // Dispatches on the runtime type to the matching overload; a weld matching none of
                // these types gets the log entry and no type-specific rows, but it still gets the
                // flags and labels below.
                if (selectedWeld instanceof SeamWeld) {
                    populateWeldEditableFields((SeamWeld) selectedWeld);
                } else if (selectedWeld instanceof TackWeld) {
                    populateWeldEditableFields((TackWeld) selectedWeld);
                } else if (selectedWeld instanceof TackWeldArray) {
                    populateWeldEditableFields((TackWeldArray) selectedWeld);
                } else if (selectedWeld instanceof SpotWeldArray) {
                    populateWeldEditableFields((SpotWeldArray)selectedWeld);
                } else if (selectedWeld instanceof PlugWeld) {
                    populateWeldEditableFields((PlugWeld)selectedWeld);
                } else if (selectedWeld instanceof PlugWeldArray) {
                    populateWeldEditableFields((PlugWeldArray)selectedWeld);
                } else {
                    Logger.getInstance().addEntry("silly", "Progammer forgot a case.");
                }

                // These rows follow the type-specific fields for every selected weld.
                JPanel weldFlagsPanel = new JPanel();

                JCheckBox inSideBox = new JCheckBox("InSide");
                inSideBox.setSelected(selectedWeld.isInSide());
                inSideBox.setAlignmentX(JComponent.CENTER_ALIGNMENT);
                // Both checkbox handlers write straight to the weld and don't trigger a 3D refresh
                // or repaint.
                inSideBox.addActionListener(this::onInSideClicked);
                weldFlagsPanel.add(inSideBox);

                JCheckBox grindBox = new JCheckBox("Grind");
                grindBox.setSelected(selectedWeld.isGrind());
                grindBox.setAlignmentX(JComponent.CENTER_ALIGNMENT);
                grindBox.addActionListener(this::onGrindClicked);
                weldFlagsPanel.add(grindBox);
                weldEditPanel.add(weldFlagsPanel);

                // Each part label is followed by a 10-pixel strut; a missing part or other part
                // adds neither the label nor the strut.
                if (selectedWeld.getPart().isPresent()) {
                    JLabel partLabel = new JLabel("Part: " + selectedWeld.getPart().get().getDisplayName());
                    partLabel.setAlignmentX(JComponent.CENTER_ALIGNMENT);
                    weldEditPanel.add(partLabel);
                    weldEditPanel.add(Box.createVerticalStrut(10));
                }

                if (selectedWeld.getOtherPart().isPresent()) {
                    JLabel partLabel = new JLabel("OtherPart: " + selectedWeld.getOtherPart().get().getDisplayName());
                    partLabel.setAlignmentX(JComponent.CENTER_ALIGNMENT);
                    weldEditPanel.add(partLabel);
                    weldEditPanel.add(Box.createVerticalStrut(10));
                }
            }
        }
    }

    /**
     * Adds nothing, not even the title, unless the interval is present and is an EdgeInterval.
     */
    private void populateWeldEditableFields(SeamWeld seamWeld) {
        if (
                seamWeld.getInterval().isPresent() &&
                seamWeld.getInterval().get() instanceof EdgeInterval) {
            JLabel panelTitle = new JLabel("SeamWeld");
            panelTitle.setAlignmentX(JComponent.CENTER_ALIGNMENT);
            weldEditPanel.add(panelTitle);
            weldEditPanel.add(Box.createVerticalStrut(10));

            EdgeInterval interval = (EdgeInterval) seamWeld.getInterval().get();
            // The editor is built on the interval's own value object, and edits come back through
            // onValueToolAction, which refreshes the weld's 3D representation.
            ValueTool tool = new ValueTool(interval.getBeginning(), "Beginning");
            tool.addActionListeners(this);
            weldEditPanel.add(tool);

            tool = new ValueTool(interval.getEnd(), "End");
            tool.addActionListeners(this);
            weldEditPanel.add(tool);
        }
    }

    /**
     * The title is always added. When the interval is absent, no further fields are shown.
     */
    private void populateWeldEditableFields(TackWeld tackWeld) {
        // The title goes in a separate panel whose default FlowLayout centres the label
        // horizontally.
        JLabel panelTitle = new JLabel("TackWeld");
        panelTitle.setAlignmentX(JComponent.CENTER_ALIGNMENT);
        JPanel tempPanel = new JPanel();
        tempPanel.add(panelTitle);
        weldEditPanel.add(tempPanel);
        weldEditPanel.add(Box.createVerticalStrut(10));

        // TackEdgeInterval is tested first because it gets Center and Length fields instead of
        // Beginning and End.
        if (tackWeld.getInterval().isPresent() && tackWeld.getInterval().get() instanceof TackEdgeInterval) {
            TackEdgeInterval interval = (TackEdgeInterval) tackWeld.getInterval().get();
            ValueTool tool = new ValueTool(interval.getCenter(), "Center");
            tool.addActionListeners(this);
            weldEditPanel.add(tool);

            tool = new ValueTool(interval.getLengthVal(), "Length");
            tool.addActionListeners(this);
            weldEditPanel.add(tool);
        } else if (tackWeld.getInterval().isPresent()) {
            // Any other present interval is cast to EdgeInterval, so an interval of neither kind
            // would throw ClassCastException here.
            EdgeInterval interval = (EdgeInterval) tackWeld.getInterval().get();
            ValueTool tool = new ValueTool(interval.getBeginning(), "Beginning");
            tool.addActionListeners(this);
            weldEditPanel.add(tool);

            tool = new ValueTool(interval.getEnd(), "End");
            tool.addActionListeners(this);
            weldEditPanel.add(tool);
        }
    }

    /**
     * Adds nothing unless the interval is a present TackEdgeArray, then shows Beginning, Length,
     * TackLength and Spacing, separated by 5-pixel struts.
     */
    private void populateWeldEditableFields(TackWeldArray tackWeldArray) {
        if (
                tackWeldArray.getInterval().isPresent() &&
                tackWeldArray.getInterval().get() instanceof TackEdgeArray) {
            JLabel panelTitle = new JLabel("TackWeldArray");
            panelTitle.setAlignmentX(JComponent.CENTER_ALIGNMENT);
            JPanel tempPanel = new JPanel();
            tempPanel.add(panelTitle);
            weldEditPanel.add(tempPanel);
            weldEditPanel.add(Box.createVerticalStrut(5));

            TackEdgeArray interval = tackWeldArray.getInterval().get();
            ValueTool tool = new ValueTool(interval.getBeginning(), "Beginning");
            tool.addActionListeners(this);
            weldEditPanel.add(tool);
            weldEditPanel.add(Box.createVerticalStrut(5));

            tool = new ValueTool(interval.getLengthVal(), "Length");
            tool.addActionListeners(this);
            weldEditPanel.add(tool);
            weldEditPanel.add(Box.createVerticalStrut(5));

            tool = new ValueTool(interval.getTackLength(), "TackLength");
            tool.addActionListeners(this);
            weldEditPanel.add(tool);
            weldEditPanel.add(Box.createVerticalStrut(5));

            tool = new ValueTool(interval.getSpacing(), "Spacing");
            tool.addActionListeners(this);
            weldEditPanel.add(tool);
        }
    }

    /**
     * Adds nothing unless the array is an InFaceArray; its endpoints are edited as 2D points and
     * its spacing as a single value.
     */
    private void populateWeldEditableFields(SpotWeldArray spotWeldArray) {
        if (
            spotWeldArray.getArray().isPresent() &&
            spotWeldArray.getArray().get() instanceof InFaceArray) {
            JLabel panelTitle = new JLabel("SpotWeldArray");
            panelTitle.setAlignmentX(JComponent.CENTER_ALIGNMENT);
            JPanel tempPanel = new JPanel();
            tempPanel.add(panelTitle);
            weldEditPanel.add(tempPanel);
            weldEditPanel.add(Box.createVerticalStrut(5));

            InFaceArray interval = spotWeldArray.getArray().get();
            ValuePoint2DTool tool2D = new ValuePoint2DTool(interval.getBeginning(), "Beginning");
            tool2D.addActionListeners(this);
            weldEditPanel.add(tool2D);
            tool2D = new ValuePoint2DTool(interval.getEnd(), "End");
            tool2D.addActionListeners(this);
            weldEditPanel.add(tool2D);

            ValueTool tool = new ValueTool(interval.getSpacing(), "Spacing");
            tool.addActionListeners(this);
            weldEditPanel.add(tool);
        }
    }

    private void populateWeldEditableFields(PlugWeld plugWeld) {
        // Without a cutout reference the weld shows no rows of its own.
        Optional<PathObject> oCutout = plugWeld.getCutout().getRef();
        if(oCutout.isPresent()) {
            JLabel panelTitle = new JLabel("PlugWeld");
            panelTitle.setAlignmentX(JComponent.CENTER_ALIGNMENT);
            JPanel tempPanel = new JPanel();
            tempPanel.add(panelTitle);
            weldEditPanel.add(tempPanel);
            weldEditPanel.add(Box.createVerticalStrut(5));

            // The cutout's location is edited as a 2D point, whatever the cutout's shape.
            ValuePoint2DTool tool2D = new ValuePoint2DTool(oCutout.get().getLocation(), "Location");
            tool2D.addActionListeners(this);
            weldEditPanel.add(tool2D);

            // The radius field appears only for a circular cutout.
            if (oCutout.get() instanceof Circle) {
                ValueTool tool = new ValueTool(((Circle)oCutout.get()).getRadius(), "Radius");
                tool.addActionListeners(this);
                weldEditPanel.add(tool);
            }
        }
    }

    private void populateWeldEditableFields(PlugWeldArray plugWeldArray) {
        // Two Optionals must both resolve: the array must be a present CircleArray, and that array
        // must also hold a Thing2DArray.
        if(plugWeldArray.getArray().isPresent() && plugWeldArray.getArray().get() instanceof CircleArray){
            // Without a Thing2DArray no fields are shown.
            Optional<Thing2DArray> oCutoutArray = plugWeldArray.getArray().get().getThing2DArray();
            if (!oCutoutArray.isPresent()) {
                return;
            }

            JLabel panelTitle = new JLabel("PlugWeldArray");
            panelTitle.setAlignmentX(JComponent.CENTER_ALIGNMENT);
            JPanel tempPanel = new JPanel();
            tempPanel.add(panelTitle);
            weldEditPanel.add(tempPanel);
            weldEditPanel.add(Box.createVerticalStrut(5));

            // Spacing, Location and End are edited on the Thing2DArray, not on the CircleArray.
            ValueTool tool = new ValueTool(oCutoutArray.get().getSpacing(), "Spacing");
            tool.addActionListeners(this);
            weldEditPanel.add(tool);
            ValuePoint2DTool tool2D = new ValuePoint2DTool(oCutoutArray.get().getLocation(), "Location");
            tool2D.addActionListeners(this);
            weldEditPanel.add(tool2D);
            tool2D = new ValuePoint2DTool(oCutoutArray.get().getEnd(), "End");
            tool2D.addActionListeners(this);
            weldEditPanel.add(tool2D);

            // The radius is taken from the array's inner shape prototype and is shown only when
            // that prototype is a Circle.
            PathObject protoShape = oCutoutArray.get().getInnerShapePrototype().getProtoShape();
            if(protoShape instanceof Circle){
                tool = new ValueTool(((Circle)protoShape).getRadius(), "Radius");
                tool.addActionListeners(this);
                weldEditPanel.add(tool);
            }
        }
    }

    /**
     * The new flag value is read from the checkbox that fired the event.
     */
    public void onInSideClicked(ActionEvent evt) {
        JCheckBox box = (JCheckBox) evt.getSource();
        getSelectedWeld().ifPresent((weld) -> weld.setInSide(box.isSelected()));
    }

    public void onGrindClicked(ActionEvent evt) {
        JCheckBox box = (JCheckBox) evt.getSource();
        getSelectedWeld().ifPresent((weld) -> weld.setGrind(box.isSelected()));
    }

    //
    // gets the selected weld, or empty if there is no selected weld.
    //
    public Optional<Weld> getSelectedWeld() {
        Optional<Selectable3D> selection = getSelection();
        if (
                selection.isPresent() &&
                selection.get() instanceof Weld) {
            // The selection was already checked as present, so the Optional returned here is never
            // empty.
            return Optional.ofNullable((Weld) selection.get());
        }
        return Optional.empty();
    }


    @Override
    public boolean canUseOnSelection() {
        if (super.canUseOnSelection()) {
            Optional<Selectable3D> selection = getSelection();
            return selection.isPresent() && selection.get() instanceof Weld;
        } else {
            return false;
        }
    }

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        //todo: design check?
        return new DesignCheckResults();
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void updateTool(DesignerActionEvent evt) {
        // Every designer event sets visibility from isToolVisible and then rebuilds the weld rows.
        getComponent().setVisible(isToolVisible(evt));
        populateWeldEditableFields();
    }

    @Override
    public void updateToolNewMode(ModeChangeActionEvent evt) {
        // A mode change does the same as a designer event.
        getComponent().setVisible(isToolVisible(evt));
        populateWeldEditableFields();
    }

    @Override
    public void onValueToolAction(ValueToolActionEvent evt) {
        // Each value listener runs the same three steps: the object update, the 3D weld refresh,
        // then the repaint so the refreshed weld is drawn.
        doUpdateToSelectedObject();
        updateWeldRepIfNecessary();
        selectionEditor.repaintCanvas();
    }

    @Override
    public void onValuePoint2DToolAction(ValuePoint2DToolActionEvent evt) {
        doUpdateToSelectedObject();
        updateWeldRepIfNecessary();
        selectionEditor.repaintCanvas();
    }

    /**
     * Does nothing when no weld is selected; otherwise it re-reads the selection and rebuilds that
     * weld's 3D representation.
     */
    private void updateWeldRepIfNecessary() {
        Optional<Weld> selectedWeld = getSelectedWeld();
        if (selectedWeld.isPresent()) {
            getSelectedWeld().get().update3DWeldRep();
        }
    }

    @Override
    public void onValuePoint3DToolAction(ValuePoint3DToolActionEvent evt) {
        // Point-3D edits take the same path as scalar and 2D edits.
        doUpdateToSelectedObject();
        updateWeldRepIfNecessary();
        selectionEditor.repaintCanvas();
    }
}
