/*
 * Shows a measurement as its magnitude, both endpoints and the per-axis deltas, laid out in a
 * four-column GridBagLayout, together with a "Show Components" toggle for a selected
 * SimpleDimensionLine3D. updateTool chooses where the numbers come from: in Measure3DMode it uses
 * the mode's current measurement; otherwise, when exactly one SimpleDimensionLine3D is selected,
 * it uses that line's values taken relative to the thing the canvas renders. In both cases the
 * numbers are read on a SwingWorker background thread, and updateToolTexts writes them to the
 * fields on the event dispatch thread, formatted with the digit count from the display unit
 * provider. A font change restyles every label and field and then revalidates them.
 */
package com.melrivel.viewer3D.modular.context.tools;

import com.melrivel.guice.Guicer;
import com.melrivel.things.Selectable;
import com.melrivel.things.Selectable3D;
import com.melrivel.things.Thing3D;
import com.melrivel.things.annotation.SimpleDimensionLine3D;
import com.melrivel.units.user.DisplayUnitProvider;
import com.melrivel.viewer.IMode;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Editor3DPanelTool;
import com.melrivel.viewer3D.modular.Selection3DManipulator;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;
import com.melrivel.viewer3D.modular.editor.modes.Measure3DMode;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class Editor3DMeasureTool extends Editor3DPanelTool {

    //Magnitude
    private JLabel magnitudeLabel;
    private JTextField magnitudeField;
    //Deltas
    private JLabel xDelLabel;
    private JTextField xDelField;
    private JLabel yDelLabel;
    private JTextField yDelField;
    private JLabel zDelLabel;
    private JTextField zDelField;

    //p1
    private JLabel x1Label;
    private JTextField x1Field;
    private JLabel y1Label;
    private JTextField y1Field;
    private JLabel z1Label;
    private JTextField z1Field;

    //p2
    private JLabel x2Label;
    private JTextField x2Field;
    private JLabel y2Label;
    private JTextField y2Field;
    private JLabel z2Label;
    private JTextField z2Field;

    private JCheckBox showComponentsChk;

    /**
     * The checkbox handler receives no action event, so it uses this to read the current selection
     * and to repaint.
     */
    private final Selection3DManipulator selectionEditor;

    public Editor3DMeasureTool(Selection3DManipulator selectionEditor) {
        super("MeasureTool", Tool.TOOL_TYPE.MEASURE_CONTEXT);
        this.selectionEditor = selectionEditor;

        //add components
        initTool();
        addMagnitudeField();
        addX1X2Field();
        addY1Y2Field();
        addZ1Z2Field();

        addXDelField();
        addYDelField();
        addZDelField();

        addShowComponents();
    }

    private void addMagnitudeField() {
        magnitudeField = createMeasurmentTextField();
        magnitudeField.setHorizontalAlignment(SwingConstants.RIGHT);

        GridBagConstraints c = new GridBagConstraints();

        // Row 0: the label spans columns 0 to 2 and takes no extra width, and the field sits in
        // column 3, lining up with the X2, Y2 and Z2 fields.
        c.weightx = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 3;
        magnitudeLabel = new JLabel("Magnitude: ");
        getComponent().add(magnitudeLabel, c);

        c.gridx = 3;
        c.gridwidth = 1;
        c.weightx = 1.0;
        getComponent().add(magnitudeField, c);
    }

    private static JTextField createMeasurmentTextField() {
        // Every measurement field starts out showing "00.000", four columns wide, until its first
        // update.
        return new JTextField("00.000", 4);
    }

    private void addX1X2Field() {
        x1Field = createMeasurmentTextField();
        x1Field.setHorizontalAlignment(SwingConstants.RIGHT);

        x2Field = createMeasurmentTextField();
        x2Field.setHorizontalAlignment(SwingConstants.RIGHT);

        GridBagConstraints c = new GridBagConstraints();

        // Row 1 fills columns 0 to 3 as label, value, label, value; only the value columns take
        // extra width.
        c.weightx = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 1;

        x1Label = new JLabel("X1: ");
        getComponent().add(x1Label, c);

        c.gridx = 1;
        c.weightx = 1.0;
        getComponent().add(x1Field, c);

        c.gridx = 2;
        c.weightx = 0.0;
        x2Label = new JLabel("X2: ");
        getComponent().add(x2Label, c);

        c.gridx = 3;
        c.weightx = 1.0;
        getComponent().add(x2Field, c);
    }

    private void addY1Y2Field() {
        y1Field = createMeasurmentTextField();
        y1Field.setHorizontalAlignment(SwingConstants.RIGHT);

        y2Field = createMeasurmentTextField();
        y2Field.setHorizontalAlignment(SwingConstants.RIGHT);

        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.0;
        c.gridx = 0;
        // Row 2 uses the same four-column pattern as the X row.
        c.gridy = 2;
        y1Label = new JLabel("Y1: ");
        getComponent().add(y1Label, c);

        c.gridx = 1;
        c.weightx = 1.0;
        getComponent().add(y1Field, c);

        c.gridx = 2;
        c.weightx = 0.0;
        y2Label = new JLabel("Y2: ");
        getComponent().add(y2Label, c);

        c.gridx = 3;
        c.weightx = 1.0;
        getComponent().add(y2Field, c);
    }

    private void addZ1Z2Field() {
        z1Field = createMeasurmentTextField();
        z1Field.setHorizontalAlignment(SwingConstants.RIGHT);

        z2Field = createMeasurmentTextField();
        z2Field.setHorizontalAlignment(SwingConstants.RIGHT);

        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.0;
        c.gridx = 0;
        // Row 3 uses the same four-column pattern as the X row.
        c.gridy = 3;
        z1Label = new JLabel("Z1: ");
        getComponent().add(z1Label, c);

        c.gridx = 1;
        c.weightx = 1.0;
        getComponent().add(z1Field, c);

        c.gridx = 2;
        c.weightx = 0.0;
        z2Label = new JLabel("Z2: ");
        getComponent().add(z2Label, c);

        c.gridx = 3;
        c.weightx = 1.0;

        getComponent().add(z2Field, c);
    }


    private void addXDelField() {
        xDelField = createMeasurmentTextField();
        xDelField.setHorizontalAlignment(SwingConstants.RIGHT);

        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.0;

        // The delta rows (4 to 6) use only columns 0 and 1, so each delta field sits under the X1,
        // Y1 and Z1 fields.
        c.gridx = 0;
        c.gridy = 4;
        xDelLabel = new JLabel("\u0394X: ");
        getComponent().add(xDelLabel, c);

        c.gridx = 1;
        c.weightx = 1;
        getComponent().add(xDelField, c);
    }

    private void addYDelField() {
        yDelField = createMeasurmentTextField();
        yDelField.setHorizontalAlignment(SwingConstants.RIGHT);

        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0;

        c.gridx = 0;
        c.gridy = 5;
        yDelLabel = new JLabel("\u0394Y: ");
        getComponent().add(yDelLabel, c);

        c.gridx = 1;
        c.weightx = 1.0;
        getComponent().add(yDelField, c);

    }

    private void addZDelField() {

        zDelField = createMeasurmentTextField();
        zDelField.setHorizontalAlignment(SwingConstants.RIGHT);

        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0;

        c.gridx = 0;
        c.gridy = 6;
        zDelLabel = new JLabel("\u0394Z: ");
        getComponent().add(zDelLabel, c);

        c.gridx = 1;
        c.weightx = 1.0;
        getComponent().add(zDelField, c);

    }

    /**
     * Adds a checkbox to enable showing/hiding components on the measure tool
     */
    private void addShowComponents() {
        showComponentsChk = new JCheckBox("Show Components");
        // Any item change fires this handler, including the setSelected call in updateTool, which
        // writes the line's own value back to it and repaints.
        showComponentsChk.addItemListener(e -> onShowComponents());

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.gridx = 0;
        c.gridy = 7;
        c.gridwidth = 4;
        getComponent().add(showComponentsChk, c);
    }

    /**
     * On toggling the 'show components checkbox', should update the selection
     * simple dimension line (this only shows when a selection is present)
     */
    private void onShowComponents() {
        Selectable3D selection = selectionEditor.getSelectionManager().getSelected();
        // The selection is checked again here because the checkbox can be toggled after the
        // selection has changed.
        if (canUseSelection(selection)) {
            ((SimpleDimensionLine3D) selection).setShowComponents(showComponentsChk.isSelected());
            // A repaint is needed for the new show-components setting to appear on the canvas.
            selectionEditor.repaintCanvas();
        }
    }

    /**
     * @param selection - the object to try and use
     * @return true if we have only 1 selected, and the selection is a SimpleDimensionLine3D
     */
    private boolean canUseSelection(Selectable selection) {
        // A null selection fails the instanceof test, so it yields false.
        return selectionEditor.getSelectionManager().has1Selected() && selection instanceof SimpleDimensionLine3D;
    }

    private void initTool() {
        getComponent().setLayout(new GridBagLayout());
    }

    @Override
    public boolean isToolVisible(DesignerActionEvent evt) {
        // The panel is visible for a single selected SimpleDimensionLine3D or whenever the
        // superclass check passes.
        return canUseSelection(evt.getSelectionManager().getSelected()) || super.isToolVisible(evt);
    }

    @Override
    public void updateTool(DesignerActionEvent evt) {
        IMode currentMode = evt.getModeManager().getCurrentMode();
        Selectable selection = evt.getSelectionManager().getSelected();
        boolean canUseSelection = canUseSelection(selection);

        // Measure mode takes precedence over the selection; the checkbox is hidden because the
        // values then come from the mode rather than from a line.
        if (currentMode instanceof Measure3DMode)
        {
            updateToolForMeasureMode((Measure3DMode) currentMode);
            showComponentsChk.setVisible(false);
        }
        else if (canUseSelection) {
            // If the renderer has nothing to render, or that thing is not a Thing3D, the fields
            // are left unchanged, but the checkbox is still shown and set from the line.
            evt.getSource().getCanvas().getRenderer().getThingToRender()
                    .filter(Thing3D.class::isInstance)
                    .ifPresent(thingToRender -> updateToolForSimpleDimensionLine3D((Thing3D) thingToRender, (SimpleDimensionLine3D) selection));
            showComponentsChk.setVisible(true);
            showComponentsChk.setSelected(((SimpleDimensionLine3D) selection).isShowComponents());
        }

        // Visibility is set last. When neither branch ran, the fields keep their previous values.
        getComponent().setVisible(isToolVisible(evt));
    }

    private void updateToolForMeasureMode(Measure3DMode mode) {
        // The values are read on a background thread, copied from the mode's own arrays; the text
        // fields are set on the event dispatch thread.
        SwingWorker worker = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                double measuredMagnitude = mode.getMeasuredMagnitude();
                double[] measuredVector = mode.getMeasuredVector().clone();
                double[] p1 = mode.getP1().clone();
                double[] p2 = mode.getP2().clone();

                // The worker's return value is never used; the values reach the fields only
                // through this runnable queued on the event dispatch thread.
                SwingUtilities.invokeLater(() -> updateToolTexts(measuredMagnitude, p1, p2, measuredVector));

                return true;
            }
        };
        worker.execute();
    }

    private void updateToolForSimpleDimensionLine3D(Thing3D thing3DToRender, SimpleDimensionLine3D dimensionLine3D) {
        SwingWorker worker = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                double measuredMagnitude = dimensionLine3D.getMagnitude();
                // The vector and both points are requested relative to thing3DToRender, while the
                // magnitude is requested without it.
                double[] measuredVector = dimensionLine3D.getComponentsIn(thing3DToRender);
                double[] p1 = dimensionLine3D.getP1In(thing3DToRender);
                double[] p2 = dimensionLine3D.getP2In(thing3DToRender);

                SwingUtilities.invokeLater(() -> updateToolTexts(measuredMagnitude, p1, p2, measuredVector));

                return true;
            }
        };
        worker.execute();
    }

    private void updateToolTexts(double measuredMagnitude, double[] p1, double[] p2, double[] measuredVector) {
        // The digit count is read on every update. For example, with 3 digits a magnitude of
        // 12.34567 is formatted with "%.3f" as "12.346". Each array must hold at least three
        // entries, with indexes 0, 1 and 2 feeding the X, Y and Z fields.
        int numDecimals = Guicer.getInjector().getInstance(DisplayUnitProvider.class).displayDigits();

        magnitudeField.setText(String.format("%." + numDecimals + "f", measuredMagnitude));

        x1Field.setText(String.format("%." + numDecimals + "f", p1[0]));
        y1Field.setText(String.format("%." + numDecimals + "f", p1[1]));
        z1Field.setText(String.format("%." + numDecimals + "f", p1[2]));

        x2Field.setText(String.format("%." + numDecimals + "f", p2[0]));
        y2Field.setText(String.format("%." + numDecimals + "f", p2[1]));
        z2Field.setText(String.format("%." + numDecimals + "f", p2[2]));

        xDelField.setText(String.format("%." + numDecimals + "f", measuredVector[0]));
        yDelField.setText(String.format("%." + numDecimals + "f", measuredVector[1]));
        zDelField.setText(String.format("%." + numDecimals + "f", measuredVector[2]));
    }

    @Override
    public void updateToolNewMode(ModeChangeActionEvent evt) {
        // Visibility is set here and again at the end of updateTool.
        getComponent().setVisible(isToolVisible(evt));
        updateTool(evt);
    }

    @Override
    public void refreshTool() {
        // The panel and each child are revalidated so that size changes, such as a new font, are
        // laid out again.
        getComponent().revalidate();

        magnitudeField.revalidate();
        magnitudeLabel.revalidate();

        x1Field.revalidate();
        x1Label.revalidate();

        y1Field.revalidate();
        y1Label.revalidate();

        z1Field.revalidate();
        z1Label.revalidate();

        x2Field.revalidate();
        x2Label.revalidate();

        y2Field.revalidate();
        y2Label.revalidate();

        z2Field.revalidate();
        z2Label.revalidate();

        xDelField.revalidate();
        xDelLabel.revalidate();

        yDelField.revalidate();
        yDelLabel.revalidate();

        zDelField.revalidate();
        zDelLabel.revalidate();

        showComponentsChk.revalidate();
    }

    /**
     * Override base class to set all elements to same font
     *
     * @param font - the font
     */
    @Override
    public void updateToolFont(Font font) {
        // The superclass font update runs first, then each label, field and the checkbox is set,
        // then refreshTool lays everything out again.
        super.updateToolFont(font);

        magnitudeLabel.setFont(font);
        magnitudeField.setFont(font);

        x1Field.setFont(font);
        x1Label.setFont(font);

        y1Field.setFont(font);
        y1Label.setFont(font);

        z1Field.setFont(font);
        z1Label.setFont(font);

        x2Field.setFont(font);
        x2Label.setFont(font);

        y2Field.setFont(font);
        y2Label.setFont(font);

        z2Field.setFont(font);
        z2Label.setFont(font);

        xDelField.setFont(font);
        xDelLabel.setFont(font);

        yDelField.setFont(font);
        yDelLabel.setFont(font);

        zDelField.setFont(font);
        zDelLabel.setFont(font);

        showComponentsChk.setFont(font);

        refreshTool();
    }
}
