/*
 * Shows two text fields in a titled two-by-two grid, one for an assembly's classification note and
 * one for its watermark, and writes every edit back into the assembly's design traits. Each field
 * gets a listener built by onChange, which runs its write only while traits() finds traits, that
 * is, while an assembly that has traits is set. setAssembly keeps loading from echoing back: it
 * clears the assembly first, fills the fields, and only then stores the new assembly.
 */
package com.melrivel.utils.gui;

import com.melrivel.things.Assembly;
import com.melrivel.things.DesignTraits;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Edits an assembly's design classification note and its watermark text, writing each change
 * straight into the assembly's design traits.
 */
public class DesignClassificationPanel {

    private final JPanel panel = new JPanel(new GridLayout(2, 2, 4, 4));
    private final JTextField classificationField = new JTextField(20);
    private final JTextField waterMarkField = new JTextField(20);
    private Assembly assembly;

    public DesignClassificationPanel() {
        panel.setBorder(BorderFactory.createTitledBorder("Design Classification"));
        panel.add(new JLabel("Classification note:"));
        panel.add(classificationField);
        panel.add(new JLabel("Watermark:"));
        panel.add(waterMarkField);
        // Each write re-reads the whole field text, so any insert or removal replaces the stored
        // note with the field's current text.
        classificationField.getDocument().addDocumentListener(onChange(() -> traits().setDesignClassificationNote(classificationField.getText())));
        waterMarkField.getDocument().addDocumentListener(onChange(() -> traits().setOtherWaterMark(waterMarkField.getText())));
        // The panel starts with no assembly, so both fields are blank and disabled.
        setAssembly(null);
    }

    public DesignClassificationPanel(Assembly assembly) {
        this();
        setAssembly(assembly);
    }

    public JPanel getPanel() {
        return panel;
    }

    /** Shows the assembly's values; with none the fields are blank and locked. */
    public final void setAssembly(Assembly assembly) {
        // Clearing the assembly before the setText calls below makes traits() return null. The
        // document events fired by loading therefore write nothing into either the old or the new
        // assembly.
        this.assembly = null;
        DesignTraits traits = null == assembly ? null : assembly.getDesignTraits();
        // A null note shows as an empty field, and because writes are off here, this doesn't turn
        // the stored null into an empty string.
        classificationField.setText(null == traits || null == traits.getDesignClassificationNote() ? "" : traits.getDesignClassificationNote());
        waterMarkField.setText(null == traits || null == traits.getOtherWaterMark() ? "" : traits.getOtherWaterMark());
        classificationField.setEnabled(null != traits);
        waterMarkField.setEnabled(null != traits);
        // An assembly without design traits is stored as null, exactly as if no assembly were
        // given.
        this.assembly = null == traits ? null : assembly;
    }

    /**
     * Returns null whenever no assembly is set, which is how the listeners know to skip the write.
     */
    private DesignTraits traits() {
        return null == assembly ? null : assembly.getDesignTraits();
    }

    private DocumentListener onChange(Runnable write) {
        return new DocumentListener() {
            // All three document events funnel into this one guarded write.
            private void changed() {
                if (null != traits()) {
                    write.run();
                }
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                changed();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                changed();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                changed();
            }
        };
    }
}
