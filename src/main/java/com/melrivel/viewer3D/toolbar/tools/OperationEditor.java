/*
 * Shared dialog for creating or editing a machining operation with a live preview. A subclass
 * calls this constructor, saves the operation's values, adds its own fields at CENTER and packs;
 * the base supplies the name field at NORTH and Accept and Close at SOUTH. Accept commits the
 * operation to the Constructor, rebuilds it and notifies listeners. Close hides the dialog and has
 * the subclass restore its saved values. Both paths close the preview viewer, which
 * setVisible(true) refreshes before showing.
 */
package com.melrivel.viewer3D.toolbar.tools;

import com.melrivel.things.solids.machining.Constructor;
import com.melrivel.things.solids.machining.IOperation;
import com.melrivel.things.solids.machining.Operation;
import com.melrivel.viewer3D.OperationPreviewViewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public abstract class OperationEditor<T extends Operation> extends JDialog {

    protected final OperationPreviewViewer previewViewer;
    protected final T operation;
    protected final Constructor constructor;
    /**
     * Notified in registration order after Accept has committed and rebuilt.
     */
    private final ArrayList<AcceptEditOperationListener> acceptEditOperationListeners = new ArrayList<>();

    public OperationEditor(Component parent, T operation, Constructor constructor, OperationPreviewViewer previewViewer) {
        super(SwingUtilities.getWindowAncestor(parent));

        this.constructor = constructor;
        this.previewViewer = previewViewer;
        this.operation = operation;

        // A new operation takes the last existing operation's resulting shape as its input. This
        // needs a non-null constructor holding at least one operation. An operation already in the
        // constructor keeps its input.
        if (!constructor.hasOperation(operation)) {
            ArrayList<IOperation> operations = constructor.operations();
            operation.setShapeBeforeApplying(operations.get(operations.size() - 1).getShapeAfterApplying());
        }

        // Opens at the parent's top-left corner on screen, which requires the parent to be
        // showing.
        setLocation(parent.getLocationOnScreen());
        setUndecorated(true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(createEditNameField(), BorderLayout.NORTH);

        initButtonPanel();
    }

    protected JComponent createEditNameField() {
        JPanel editNamePanel = new JPanel();
        editNamePanel.setBorder(BorderFactory.createBevelBorder(5));
        editNamePanel.setLayout(new BoxLayout(editNamePanel, BoxLayout.Y_AXIS));
        JLabel label = new JLabel("Name: ");
        label.setAlignmentX(LEFT_ALIGNMENT);
        JTextField editNameField = new JTextField(operation.getName());
        editNameField.setAlignmentX(LEFT_ALIGNMENT);
        // The name is written only when Enter fires the field's action.
        editNameField.addActionListener(ae -> operation.setName(editNameField.getText()));
        editNamePanel.add(label);
        editNamePanel.add(editNameField);

        // A window-closing event takes the same undo path as the Close button.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                onClose();
            }
        });

        return editNamePanel;
    }

    private void initButtonPanel() {
        JPanel buttonPanel = new JPanel();

        JButton acceptButton = new JButton("Accept");
        acceptButton.addActionListener(ae -> onAccept());
        buttonPanel.add(acceptButton);

        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(ae -> onClose());
        buttonPanel.add(closeButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    public T getOperation() {
        return operation;
    }

    protected abstract void undoChanges();

    public void addAcceptEditListener(AcceptEditOperationListener accept) {
        acceptEditOperationListeners.add(accept);
    }

    /**
     * Closes the preview and hides the dialog first. Then it adds a new operation or updates an
     * existing one, rebuilds with update, and only then notifies listeners, so they see the
     * rebuilt result.
     */
    private void onAccept() {
        previewViewer.close();
        setVisible(false);
        if (!constructor.hasOperation(operation)) {
            constructor.add(operation);
        } else {
            constructor.updateModifiedOperation(operation);
        }

        constructor.update();
        acceptEditOperationListeners.forEach(AcceptEditOperationListener::onAcceptEditOperation);
    }

    /**
     * Hides the dialog before undoChanges restores the subclass's saved values, then closes the
     * preview.
     */
    private void onClose() {
        setVisible(false);
        undoChanges();
        previewViewer.close();
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            previewViewer.refresh();
        }
        super.setVisible(visible);
    }
}
