/*
 * Modal dialog for editing a formula copied from a context text field. Pressing Enter in the
 * formula field evaluates it with the editor's parser and shows either the result or "Bad Formula"
 * in a read-only field. Accept copies the text back and closes the dialog, and Decline only closes
 * it. The dialog is application-modal and is shown from the constructor, so the constructor does
 * not return until the dialog is disposed.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer2D.modular.editor.context.ContextTextField;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Optional;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FormulaEditorTool extends JDialog {
    JLabel lblFormula = new JLabel("Formula:");
    JTextField tfFormula = new JTextField(20);
    JLabel lblReview = new JLabel("Review:");
    JTextField tfReview = new JTextField(20);
    JButton accept = new JButton("Accept");
    JButton decline = new JButton("Decline");

    public FormulaEditorTool(MouseEvent e, IEditor2D editor, ContextTextField formulaTxt) {
        setTitle("Edit Formula");
        setLayout(new BoxLayout(getContentPane(), BoxLayout.X_AXIS));
        DialogHelper.setDesignerWindowThumbNail(this);
        // The window close button goes through the listener below, which disposes the dialog just
        // as Decline does.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                hideEditor();
            }
        });
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        addFormulaEditingPanel(editor.getParser(), formulaTxt);
        showEditor(e, editor.getParentAWTWindow());
    }


    /**
     * Builds four rows: the formula label and field, the result label and field, then Accept and
     * Decline, each spanning both columns. Only the field column takes extra width.
     */
    private void addFormulaEditingPanel(Parser parser, ContextTextField formulaTxt) {
        tfFormula.setText(formulaTxt.getText());
        tfReview.setEditable(false);
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints cf = new GridBagConstraints();
        cf.insets = new Insets(5, 5, 5, 5);

        cf.gridx = 0;
        cf.gridy = 0;
        cf.fill = GridBagConstraints.HORIZONTAL;
        cf.weightx = 0;
        cf.weighty = 0;

        panel.add(lblFormula, cf);

        cf.gridx = 1;
        cf.weightx = 1;
        panel.add(tfFormula, cf);

        // One constraints object is reused for every cell, so each row resets only the settings it
        // changes; gridwidth stays 2 once it is set for Accept.
        cf.gridy = 1;
        cf.weighty = 1;

        cf.gridx = 0;
        cf.weightx = 0;
        panel.add(lblReview, cf);

        cf.gridx = 1;
        cf.weightx = 1;
        panel.add(tfReview, cf);

        cf.gridy = 2;
        cf.weighty = 2;

        cf.gridx = 0;
        cf.weightx = 0;
        cf.gridwidth = 2;
        panel.add(accept, cf);


        cf.gridy = 3;
        cf.weighty = 3;

        cf.gridx = 0;
        cf.weightx = 0;
        cf.gridwidth = 2;
        panel.add(decline, cf);


        this.getContentPane().add(panel);

        // A text field fires its action on Enter, so the result updates only when Enter is
        // pressed, not while the user is typing.
        tfFormula.addActionListener(e -> OnReview(parser));
        accept.addActionListener(e -> OnAccept(formulaTxt));
        decline.addActionListener(e -> OnDelete());
    }

    private void OnReview(Parser parser) {
        Optional<String> r = review(tfFormula.getText(), parser);
        if (r.isPresent()) {
            tfReview.setText(r.get());
        } else {
          tfReview.setText("Bad Formula");
        }
    }

    private void OnAccept(ContextTextField formulaTxt) {
        // Accept is refused only when the review field shows "Bad Formula" or "Not Allowed". If the
        // formula was never reviewed, the text is copied back unchecked.
        if (!"Bad Formula".equals(tfReview.getText()) && !"Not Allowed".equals(tfReview.getText())) {
            formulaTxt.setText(tfFormula.getText());
            hideEditor();
        } else { //Bad Formula
            // Overwriting the message with "Not Allowed" keeps Accept blocked until Enter is
            // pressed again on a formula that evaluates.
            tfReview.setText("Not Allowed");
        }
    }

    private Optional<String> review(String text, Parser parser) {
        try {
            // Empty text, a parse error, or a result that prints as Infinity or NaN all give an
            // empty result, which OnReview shows as "Bad Formula".
            if (text.isEmpty())
                return Optional.empty();
            // The result becomes text by concatenation, so a null result would read "null" rather
            // than produce an empty Optional.
            String result =  "" + parser.getLastParameterSubSet().parse(text);
            if ("Infinity".equals(result) || "NaN".equals(result))
                return Optional.empty();
            return Optional.ofNullable(result);
        } catch (BadFormulaException bfex) {
            return Optional.empty();
        }
    }

    private void OnDelete() {
        hideEditor();
    }

    private void showEditor(MouseEvent e, Window parentWindow) {
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(parentWindow);
        setSize(300, 180);
        setVisible(true);
    }

    public void hideEditor() {
        dispose();
    }
}
