/*
 * Dialog for editing a cut operation's amount, direction and cut-through flag. Each change goes
 * straight into the operation and shows in the preview. The constructor saves those values as
 * formula strings before it builds the fields, so Close can write them back through undoChanges.
 */
package com.melrivel.viewer3D.toolbar.tools;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.things.solids.machining.Constructor;
import com.melrivel.things.solids.machining.CutOperation;
import com.melrivel.viewer3D.OperationPreviewViewer;
import com.melrivel.viewer3D.modular.context.tools.value.ValuePoint3DTool;
import com.melrivel.viewer3D.modular.context.tools.value.ValueTool;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.VerticalLayout;

public class CutEditor extends OperationEditor<CutOperation> {

    /**
     * Text of each value as it stood when the dialog opened; undoChanges restores it when the
     * dialog is closed without accepting.
     */
    private final String xDirBackUp;
    private final String yDirBackUp;
    private final String zDirBackUp;
    private final String amountBackUp;
    private final boolean cutBackUp;

    public CutEditor(Component parent, CutOperation operation, Constructor constructor, OperationPreviewViewer previewViewer) {
        super(parent, operation, constructor, previewViewer);

        setTitle("Cut");
        xDirBackUp = operation.getDir().getX().getValStr();
        yDirBackUp = operation.getDir().getY().getValStr();
        zDirBackUp = operation.getDir().getZ().getValStr();
        amountBackUp = operation.getAmount().getValStr();
        cutBackUp = operation.isCutThrough();

        // Fields stack top to bottom in the order they are added.
        JPanel panel = new JPanel(new VerticalLayout());
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        addAmountField(panel);
        addDirectionField(panel);

        addCutCheckBox(panel);
        getContentPane().add(panel, BorderLayout.CENTER);
        pack();
    }

    /**
     * Restores the saved values: the flag first, then direction X, Y and Z, then amount. If any
     * setValStr rejects its formula with BadFormulaException, the trace is printed and the values
     * after it in that order keep their edited state.
     */
    @Override
    protected void undoChanges() {
        try {
            operation.setCutThrough(cutBackUp);
            operation.getDir().getX().setValStr(xDirBackUp);
            operation.getDir().getY().setValStr(yDirBackUp);
            operation.getDir().getZ().setValStr(zDirBackUp);
            operation.getAmount().setValStr(amountBackUp);
        } catch (BadFormulaException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggling applies the flag to the operation at once and refreshes the preview.
     */
    private void addCutCheckBox(JPanel panel) {
        JCheckBox cutCheckBox = new JCheckBox("Cut Through", operation.isCutThrough());
        cutCheckBox.addActionListener(ae -> {
            operation.setCutThrough(cutCheckBox.isSelected());
            previewViewer.refresh();
        });
        panel.add(cutCheckBox);
    }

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
