/*
 * Dialog for editing an extrude operation's amount, direction and cut flag. Every edit goes
 * straight into the operation and refreshes the preview. Before any field exists, the constructor
 * records those values as formula strings, so undoChanges can put them back when the user closes
 * instead of accepting.
 */
package com.melrivel.viewer3D.toolbar.tools;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.things.solids.machining.Constructor;
import com.melrivel.things.solids.machining.ExtrudeOperation;
import com.melrivel.viewer3D.OperationPreviewViewer;
import com.melrivel.viewer3D.modular.context.tools.value.ValuePoint3DTool;
import com.melrivel.viewer3D.modular.context.tools.value.ValueTool;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.VerticalLayout;

public class ExtrudeEditor extends OperationEditor<ExtrudeOperation> {

    /**
     * Direction components and amount as formula text, saved when the dialog opened.
     */
    private final String xDirBackUp;
    private final String yDirBackUp;
    private final String zDirBackUp;
    private final String amountBackUp;
    /**
     * Starting state of the cut flag, the same flag the check box toggles.
     */
    private final boolean cutBackUp;

    public ExtrudeEditor(Component parent, ExtrudeOperation extrudeOperation, Constructor constructor, OperationPreviewViewer previewViewer) {
        super(parent, extrudeOperation, constructor, previewViewer);

        setTitle("Extrude");
        xDirBackUp = extrudeOperation.getDir().getX().getValStr();
        yDirBackUp = extrudeOperation.getDir().getY().getValStr();
        zDirBackUp = extrudeOperation.getDir().getZ().getValStr();
        amountBackUp = extrudeOperation.getAmount().getValStr();
        cutBackUp = extrudeOperation.isCut();

        JPanel panel = new JPanel(new VerticalLayout());
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        addAmountField(panel);
        addDirectionField(panel);

        addCutCheckBox(panel);
        getContentPane().add(panel, BorderLayout.CENTER);
        pack();
    }

    /**
     * Writes the saved values back: cut flag, direction X, Y and Z, then amount. A
     * BadFormulaException from any setValStr is printed and ends the restore, so later values in
     * that order stay as edited.
     */
    @Override
    protected void undoChanges() {
        try {
            operation.setCut(cutBackUp);
            operation.getDir().getX().setValStr(xDirBackUp);
            operation.getDir().getY().setValStr(yDirBackUp);
            operation.getDir().getZ().setValStr(zDirBackUp);
            operation.getAmount().setValStr(amountBackUp);
        } catch (BadFormulaException e) {
            e.printStackTrace();
        }
    }

    private void addCutCheckBox(JPanel panel) {
        JCheckBox cutCheckBox = new JCheckBox("Cut", operation.isCut());
        cutCheckBox.addActionListener(ae -> {
            operation.setCut(cutCheckBox.isSelected());
            previewViewer.refresh();
        });
        panel.add(cutCheckBox);
    }

    /**
     * The tool is bound to the operation's amount value; its listener only refreshes the preview
     * on each action the tool fires.
     */
    private void addAmountField(JPanel panel) {
        ValueTool amountTool = new ValueTool(operation.getAmount(), "Amount");
        amountTool.addActionListeners(evt -> previewViewer.refresh());
        panel.add(amountTool);
    }

    private void addDirectionField(JPanel panel) {
        ValuePoint3DTool directionTool = new ValuePoint3DTool(operation.getDir(), "Direction");
        directionTool.addActionListeners(evt -> previewViewer.refresh());
        panel.add(directionTool);
    }
}
