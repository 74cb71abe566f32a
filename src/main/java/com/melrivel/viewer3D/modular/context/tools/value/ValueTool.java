/*
 * Shows a single Value as one Swing row: a caption followed by a text field. The field and the
 * Value are kept in step. Each key release and each focus loss pushes the text through setValStr,
 * then notifies every registered listener. A BadFormulaException skips the notice and only writes
 * a log entry. Gaining focus reloads the field from the value's current string. The Value is kept
 * by reference, so edits change the caller's own object.
 */
package com.melrivel.viewer3D.modular.context.tools.value;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ValueTool extends JPanel {

    private final String valueName;
    /**
     * Edited in place by the field listeners; it must be non-null, because initEditArea reads
     * getValStr during construction.
     */
    private final Value value;
    private final JTextField valueEditArea;

    /**
     * Registered listeners, kept free of null and of duplicates by addActionListeners.
     */
    private final List<ValueToolActionListener> actionListeners;

    public ValueTool(Value value,
                     String valueName) {
        super();
        this.value = value;
        this.valueName = valueName;

        actionListeners = new ArrayList<>();

        valueEditArea = new JTextField();

        // Lays the caption and the field side by side on one line, with no border.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        JLabel valueLabel = new JLabel(valueName+": ");

        initEditArea();

        add(valueLabel);
        add(valueEditArea);
    }

    /**
     * Seeds the field and wires both sync paths. Example: typing 7 and then leaving the field
     * calls setValStr twice with the same text, and each accepted call notifies the listeners
     * once.
     */
    private void initEditArea() {
        valueEditArea.setText(value.getValStr());

        valueEditArea.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent ke) {
                try {
                    value.setValStr(valueEditArea.getText());
                    ValueTool.this.fireActionListeners();
                } catch (BadFormulaException ex) {
                    // On a rejected formula nothing is notified, so listeners only hear of text
                    // that setValStr accepted.
                    Logger.getInstance().addEntry("silly", "Failed set value string on "+value);
                }
            }
        });
        valueEditArea.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent fe) {
                // Overwrites the field with the value's current string, which drops any text that
                // was rejected earlier.
                valueEditArea.setText(value.getValStr());
            }

            @Override
            public void focusLost(FocusEvent fe) {
                try {
                    value.setValStr(valueEditArea.getText());
                    ValueTool.this.fireActionListeners();
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("silly", "Failed set value string on "+value);
                }
            }
        });
    }

    public Value getValue() {
        return value;
    }

    public String getValueName() {
        return valueName;
    }

    public void addActionListeners(ValueToolActionListener listener) {
        // Null is ignored, and a listener equal to one already present is not added again.
        if (null != listener && !actionListeners.contains(listener)) {
            actionListeners.add(listener);
        }
    }

    public void removeActionListener(ValueToolActionListener listener) {
        actionListeners.remove(listener);
    }

    public void clearActionListeners() {
        actionListeners.clear();
    }

    private void fireActionListeners() {
        // Each listener receives its own event object whose source is this tool.
        actionListeners.stream()
            .forEach(listener -> listener.onValueToolAction(new ValueToolActionEvent(this)));
    }
}
