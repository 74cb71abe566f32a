/*
 * Shows a two-coordinate value as a bordered Swing panel with a caption and one text row per
 * coordinate, and keeps each row in step with the matching coordinate of the ValuePoint2D passed
 * in. Each key release and each focus loss pushes the row's text into its coordinate through
 * setValStr, then notifies every registered listener. A BadFormulaException skips the notice and
 * only writes a log entry. Gaining focus reloads the row from the coordinate, so the field shows
 * what the value currently holds. The value is kept by reference, so edits change the caller's own
 * object.
 */
package com.melrivel.viewer3D.modular.context.tools.value;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.ValuePoint2D;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ValuePoint2DTool extends JPanel {

    /**
     * Caption text, shown with a trailing colon and returned unchanged by getValueName.
     */
    private final String valueName;
    /**
     * Edited in place by the field listeners; it must be non-null, because the constructor reads
     * getX and getY through the init methods.
     */
    private final ValuePoint2D value;
    private final JTextField valueEditXArea, valueEditYArea;

    /**
     * Registered listeners, kept free of null and of duplicates by addActionListeners.
     */
    private final List<ValuePoint2DToolActionListener> actionListeners;

    public ValuePoint2DTool(ValuePoint2D value,
                       String valueName) {
        super();
        this.value = value;
        this.valueName = valueName;

        actionListeners = new ArrayList<>();

        // Both fields must exist before initEditXArea and initEditYArea run, because those methods
        // seed and wire them.
        valueEditXArea = new JTextField();
        valueEditYArea = new JTextField();

        setBorder(BorderFactory.createLineBorder(Color.black));
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // The panel stacks from top to bottom: this caption, then the X row, then the Y row.
        JLabel valueLabel = new JLabel(valueName+": ", SwingConstants.LEFT);
        valueLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);

        initEditXArea();
        initEditYArea();

        add(valueLabel);

        JPanel innerValuePanel = new JPanel();
        innerValuePanel.setLayout(new BoxLayout(innerValuePanel, BoxLayout.X_AXIS));
        // valueLabel is reused for each axis label; the caption was already added, so reassigning
        // the variable leaves it on screen.
        valueLabel = new JLabel("X: ");
        valueLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        innerValuePanel.add(valueLabel);
        innerValuePanel.add(valueEditXArea);
        add(innerValuePanel);

        innerValuePanel = new JPanel();
        innerValuePanel.setLayout(new BoxLayout(innerValuePanel, BoxLayout.X_AXIS));
        valueLabel = new JLabel("Y: ");
        valueLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        innerValuePanel.add(valueLabel);
        innerValuePanel.add(valueEditYArea);
        add(innerValuePanel);
    }

    /**
     * Seeds the X field from the X coordinate and wires two sync paths. Example: typing 12 pushes
     * on each key release, setting 1 and then 12 with two notices, and leaving the field pushes 12
     * again with a third notice.
     */
    private void initEditXArea() {
        valueEditXArea.setText(value.getX().getValStr());

        // keyReleased runs for any key, including arrows or Shift, so the text is pushed again and
        // listeners are told even when it did not change.
        valueEditXArea.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent ke) {
                try {
                    value.getX().setValStr(valueEditXArea.getText());
                    ValuePoint2DTool.this.fireActionListeners();
                } catch (BadFormulaException ex) {
                    // When the formula is rejected, no listener is told, so listeners only hear of
                    // text that setValStr accepted.
                    Logger.getInstance().addEntry("silly", "Failed set value string on "+value);
                }
            }
        });

        valueEditXArea.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent fe) {
                // Replaces whatever the field holds with the coordinate's current string,
                // including any text that was rejected earlier.
                valueEditXArea.setText(value.getX().getValStr());
            }

            @Override
            public void focusLost(FocusEvent fe) {
                try {
                    value.getX().setValStr(valueEditXArea.getText());
                    ValuePoint2DTool.this.fireActionListeners();
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("silly", "Failed set value string on "+value);
                }
            }
        });
    }

    /**
     * Same wiring as initEditXArea, applied to the Y coordinate and the Y field.
     */
    private void initEditYArea() {

        valueEditYArea.setText(value.getY().getValStr());
        valueEditYArea.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent ke) {
                try {
                    value.getY().setValStr(valueEditYArea.getText());
                    ValuePoint2DTool.this.fireActionListeners();
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("silly", "Failed set value string on "+value);
                }
            }
        });

        valueEditYArea.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent fe) {
                valueEditYArea.setText(value.getY().getValStr());
            }

            @Override
            public void focusLost(FocusEvent fe) {
                try {
                    value.getY().setValStr(valueEditYArea.getText());
                    ValuePoint2DTool.this.fireActionListeners();
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("silly", "Failed set value string on "+value);
                }
            }
        });
    }

    public com.melrivel.space.ValuePoint2D getValue() {
        return value;
    }

    public String getValueName() {
        return valueName;
    }

    /**
     * Null is ignored, and a listener already present by equals is not added again, so each one is
     * told at most once per change.
     */
    public void addActionListeners(ValuePoint2DToolActionListener listener) {
        if (null != listener && !actionListeners.contains(listener)) {
            actionListeners.add(listener);
        }
    }

    public void removeActionListener(ValuePoint2DToolActionListener listener) {
        // Removes one matching entry; an absent or null listener leaves the list unchanged.
        actionListeners.remove(listener);
    }

    public void clearActionListeners() {
        actionListeners.clear();
    }

    private void fireActionListeners() {
        // Each listener gets its own event object, and every one of them names this tool as its
        // source.
        actionListeners.stream()
            .forEach(listener -> listener.onValuePoint2DToolAction(new ValuePoint2DToolActionEvent(this)));
    }
}
