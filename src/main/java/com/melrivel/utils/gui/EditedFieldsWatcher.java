package com.melrivel.utils.gui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

/**
 * Remembers the field the user is editing, so that its edit is committed before the panel shows
 * another item.
 */
public class EditedFieldsWatcher extends MouseAdapter {

    /** A click elsewhere in the panel ends the edit in progress. */
    @Override
    public void mousePressed(MouseEvent e) {
        checkForEdits();
    }

    private Component inEdit;

    public void setInEdit(Component field) {
        this.inEdit = field;
    }

    /** Commits the pending edit, as pressing Enter would, and forgets the field. */
    public void checkForEdits() {
        if (inEdit instanceof JFormattedTextField) {
            try {
                ((JFormattedTextField) inEdit).commitEdit();
            } catch (java.text.ParseException ex) {
                // an unparsable value is dropped, as the field itself would
            }
        }
        // A JFormattedTextField is also a JTextField, so after its commit it still receives the
        // action event that Enter would fire.
        if (inEdit instanceof JTextField) {
            ((JTextField) inEdit).postActionEvent();
        }
        // Clearing the field makes a second call, such as from a later click, do nothing until
        // setInEdit is called again.
        inEdit = null;
    }
}
