/*
 * Builds a modal dialog for editing a circular gauge's labels, with one text field per label
 * stacked in a single column, then a checkbox and an OK button. The gauge's labels change only
 * when OK is pressed. The panel's child order is the state the handlers share: they find the text
 * fields by scanning the panel, so field i stays paired with label i.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.things.thing2d.paths.CircularGauge;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer2D.modular.editor.IEditor2D;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EditLabelsDialog extends JDialog {

    public EditLabelsDialog(CircularGauge cg, IEditor2D editor) {
        setTitle("Edit Labels");
        DialogHelper.setDesignerWindowThumbNail(this);

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 8, 2, 8);
        c.ipadx = 5;
        c.weightx = 1.0;
        // Every row uses the same column and width, so all components stack vertically.
        c.gridwidth = 2;

        c.gridx = 1;
        c.gridy = 0;

        List<Text2D> labels = cg.getLabels();

        // The fields are added before the checkbox and button, in list order, so panel order
        // matches label order; GridBagLayout copies the constraints on each add, so reusing c is
        // fine.
        labels.forEach(label -> {

            panel.add(new JTextField(label.getText()), c);
            c.gridy++;

        });

        JCheckBox removeLabelsCheckBox = createRemoveLabelsCheckBox(panel);

        panel.add(removeLabelsCheckBox, c);
        c.gridy++;

        JButton okayButton = createOkButton(cg, panel, labels);

        panel.add(okayButton, c);
        setContentPane(panel);
        pack();
        setModal(true);
        setLocationRelativeTo(editor.getParentAWTWindow());

    }//end constructor    

    private JButton createOkButton(CircularGauge cg, JPanel panel, List<Text2D> labels) {
        JButton okayButton = new JButton("OK");

        //on ok
        //copy the text of each text field into its label
        //then refresh the gauge bounds
        okayButton.addActionListener((ActionEvent e) -> {
            List<JTextField> textFields = getTextFields(panel);

            // This pairing by index relies on the panel holding exactly one field per label, in
            // the same order.
            for (int i = 0; i < textFields.size(); i++) {

                labels.get(i).setText(textFields.get(i).getText());

            }

            // Re-applies the gauge's current bounds so its bounds setter runs again with the new
            // label text.
            cg.setRectBounds(cg.getRectBounds());
            setVisible(false);

        });
        return okayButton;
    }

    //clear the text of all label fields
    private JCheckBox createRemoveLabelsCheckBox(JPanel panel) {
        JCheckBox removeLabelsCheckBox = new JCheckBox("Remove Labels");
        // This fires on every toggle, so unchecking clears the fields too; it does not restore the
        // old text.
        removeLabelsCheckBox.addActionListener((ActionEvent e) -> {
            List<JTextField> textFields = getTextFields(panel);

            for (JTextField textField : textFields) {
                textField.setText("");
            }

        });
        return removeLabelsCheckBox;
    }

    private List<JTextField> getTextFields(JPanel panel) {
        Component[] components = panel.getComponents();
        List<JTextField> textFields = new ArrayList();
        for (Component component : components) {
            // The checkbox and button are skipped here, leaving only the label fields, in the
            // order they were added.
            if (component instanceof JTextField) {
                textFields.add((JTextField) component);
            }

        }

        return textFields;
    }

}
