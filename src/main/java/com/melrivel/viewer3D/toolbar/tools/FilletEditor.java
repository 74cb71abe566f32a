/*
 * Dialog for setting a fillet operation's radius with a live preview. The radius text is saved on
 * opening so Close can restore it.
 */
package com.melrivel.viewer3D.toolbar.tools;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.things.solids.machining.Constructor;
import com.melrivel.things.solids.machining.FilletOperation;
import com.melrivel.viewer3D.OperationPreviewViewer;
import com.melrivel.viewer3D.modular.context.tools.value.ValueTool;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.VerticalLayout;

public class FilletEditor extends OperationEditor<FilletOperation> {
    /**
     * Radius formula text captured before the field is built.
     */
    private final String radiusBackup;

    public FilletEditor(Component parent, FilletOperation operation, Constructor constructor, OperationPreviewViewer previewDrawable) {
        super(parent, operation, constructor, previewDrawable);

        setTitle("Fillet");
        radiusBackup = operation.getRadius().getValStr();

        JPanel panel = new JPanel(new VerticalLayout());
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        addRadiusField(panel);

        getContentPane().add(panel, BorderLayout.CENTER);
        pack();
    }

    /**
     * Restores the radius through setRadius with the saved text; on a BadFormulaException the
     * trace is printed and the radius keeps its edited value.
     */
    @Override
    protected void undoChanges() {
        try {
            operation.setRadius(radiusBackup);
        } catch (BadFormulaException e) {
            e.printStackTrace();
        }
    }

    /**
     * The tool is bound to the radius value, and each action it fires refreshes the preview.
     */
    private void addRadiusField(JPanel panel) {
        ValueTool amountTool = new ValueTool(operation.getRadius(), "Amount");
        amountTool.addActionListeners(evt -> previewViewer.refresh());
        panel.add(amountTool);

    }
}
