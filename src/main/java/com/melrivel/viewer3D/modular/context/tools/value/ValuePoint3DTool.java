/*
 * Shows a three-coordinate value as a beveled Swing panel with a caption and three bordered rows,
 * one each for X, Y and Z. Each row is a text field tied to the matching coordinate of the
 * ValuePoint3D passed in. A key release or a focus loss pushes that field's text into its
 * coordinate through setValStr. On success every registered listener is notified; a
 * BadFormulaException only writes a log entry. Gaining focus reloads the field from the
 * coordinate. The value is kept by reference, so edits change the caller's own object, and
 * listeners receive this tool and can read the new state through getValue.
 */
package com.melrivel.viewer3D.modular.context.tools.value;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.ValuePoint3D;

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

public class ValuePoint3DTool extends JPanel {

    private final String valueName;
    /**
     * Edited in place by all three fields; it must be non-null, because the constructor reads
     * getX, getY and getZ while seeding them.
     */
    private final ValuePoint3D value;
    /**
     * One field per axis. Each is wired only to its own coordinate, so an edit in one never
     * rewrites the other two.
     */
    private final JTextField valueEditXArea, valueEditYArea, valueEditZArea;

    /**
     * Registered listeners, kept free of null and of duplicates by addActionListeners.
     */
    private final List<ValuePoint3DToolActionListener> actionListeners;

    public ValuePoint3DTool(ValuePoint3D value,
                       String valueName) {
        super();
        this.value = value;
        this.valueName = valueName;

        actionListeners = new ArrayList<>();

        // All three fields are created before the init methods that seed and wire them.
        valueEditXArea = new JTextField();
        valueEditYArea = new JTextField();
        valueEditZArea = new JTextField();

        // The outer panel gets a bevel border, while each coordinate row below gets its own black
        // line border.
        setBorder(BorderFactory.createBevelBorder(5));
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // The panel stacks this caption first, then the X, Y and Z rows in that order.
        JLabel valueLabel = new JLabel(valueName+": ");
        valueLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);

        initEditXArea();
        initEditYArea();
        initEditZArea();

        add(valueLabel);

        JPanel innerValuePanel = new JPanel();
        innerValuePanel.setLayout(new BoxLayout(innerValuePanel, BoxLayout.X_AXIS));
        innerValuePanel.setBorder(BorderFactory.createLineBorder(Color.black));
        // The valueLabel variable is reused for each axis label; the caption it held earlier was
        // already added and stays in place.
        valueLabel = new JLabel("X: ");
        valueLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        innerValuePanel.add(valueLabel);
        innerValuePanel.add(valueEditXArea);
        add(innerValuePanel);

        innerValuePanel = new JPanel();
        innerValuePanel.setLayout(new BoxLayout(innerValuePanel, BoxLayout.X_AXIS));
        innerValuePanel.setBorder(BorderFactory.createLineBorder(Color.black));
        valueLabel = new JLabel("Y: ");
        valueLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        innerValuePanel.add(valueLabel);
        innerValuePanel.add(valueEditYArea);
        add(innerValuePanel);

        innerValuePanel = new JPanel();
        innerValuePanel.setLayout(new BoxLayout(innerValuePanel, BoxLayout.X_AXIS));
        innerValuePanel.setBorder(BorderFactory.createLineBorder(Color.black));
        valueLabel = new JLabel("Z: ");
        valueLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        innerValuePanel.add(valueLabel);
        innerValuePanel.add(valueEditZArea);
        add(innerValuePanel);
    }

    /**
     * Seeds the X field and wires two sync paths. Example: typing 3.5 pushes 3, then 3., then 3.5
     * on successive key releases, and leaving the field pushes 3.5 once more. Each push that
     * setValStr accepts is one notice, and each rejected push is a log entry instead.
     */
    private void initEditXArea() {
        valueEditXArea.setText(value.getX().getValStr());

        // keyReleased fires for every key, including navigation and modifier keys, so unchanged
        // text is still pushed and listeners are still told.
        valueEditXArea.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent ke) {
                try {
                    value.getX().setValStr(valueEditXArea.getText());
                    ValuePoint3DTool.this.fireActionListeners();
                } catch (BadFormulaException ex) {
                    // On a rejected formula the notice is skipped, so listeners only react to text
                    // that setValStr accepted.
                    Logger.getInstance().addEntry("silly", "Failed set value string on "+value);
                }
            }
        });

        valueEditXArea.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent fe) {
                // Overwrites the field with the coordinate's current string, which drops any text
                // that was rejected before focus left.
                valueEditXArea.setText(value.getX().getValStr());
            }

            @Override
            public void focusLost(FocusEvent fe) {
                // Pushing again on focus loss catches edits that did not end in a key release
                // inside this field, such as a paste from the mouse.
                try {
                    value.getX().setValStr(valueEditXArea.getText());
                    ValuePoint3DTool.this.fireActionListeners();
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
                    ValuePoint3DTool.this.fireActionListeners();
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
                    ValuePoint3DTool.this.fireActionListeners();
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("silly", "Failed set value string on "+value);
                }
            }
        });
    }

    /**
     * Same wiring as initEditXArea, applied to the Z coordinate and the Z field.
     */
    private void initEditZArea() {

        valueEditZArea.setText(value.getZ().getValStr());
        valueEditZArea.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent ke) {
                try {
                    value.getZ().setValStr(valueEditZArea.getText());
                    ValuePoint3DTool.this.fireActionListeners();
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("silly", "Failed set value string on "+value);
                }
            }
        });

        valueEditZArea.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent fe) {
                valueEditZArea.setText(value.getZ().getValStr());
            }

            @Override
            public void focusLost(FocusEvent fe) {
                try {
                    value.getZ().setValStr(valueEditZArea.getText());
                    ValuePoint3DTool.this.fireActionListeners();
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("silly", "Failed set value string on "+value);
                }
            }
        });
    }

    public com.melrivel.space.ValuePoint3D getValue() {
        return value;
    }

    public String getValueName() {
        return valueName;
    }

    /**
     * Null is ignored, and an entry already present by equals is not added again, so each listener
     * is told at most once per accepted edit.
     */
    public void addActionListeners(ValuePoint3DToolActionListener listener) {
        if (null != listener && !actionListeners.contains(listener)) {
            actionListeners.add(listener);
        }
    }

    public void removeActionListener(ValuePoint3DToolActionListener listener) {
        // Removes one matching entry; null or an unregistered listener leaves the list unchanged.
        actionListeners.remove(listener);
    }

    public void clearActionListeners() {
        actionListeners.clear();
    }

    private void fireActionListeners() {
        // Builds a fresh event for each listener, each one naming this tool as its source.
        actionListeners.stream()
            .forEach(listener -> listener.onValuePoint3DToolAction(new ValuePoint3DToolActionEvent(this)));
    }
}
