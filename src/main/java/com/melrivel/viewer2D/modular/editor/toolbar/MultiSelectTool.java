/*
 * Shows a row of toggle buttons, one per label, and keeps exactly one selected like a radio group.
 * It records the active label and forwards each button click to the registered listeners. The
 * switched flag is true while those listeners run only if the click changed the active label, and
 * it is reset to false after they return. The label list can be replaced at runtime, and the
 * listeners are kept.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JToggleButton;

public class MultiSelectTool extends PanelTool implements ActionListener {

    private ArrayList<JToggleButton> toggles = new ArrayList<>();
    private String currentLabel;
    private ArrayList<ActionListener> listeners = new ArrayList<>();
    private String toolName;
    private boolean switched;

    /**
     * Both constructors need at least one label; with an empty list, toggles.get(0) throws
     * IndexOutOfBoundsException. The first label starts out active.
     */
    public MultiSelectTool(List<String> labels, String name) {
        this(labels.toArray(new String[0]), name);
    }

    public MultiSelectTool(String[] labels, String name) {
        toolName = name;
        switched = false;
        currentLabel = "";
        setLayout();
        initToggleButtons(labels);
        setActiveButton(toggles.get(0));
        currentLabel = toggles.get(0).getText();
    }

    public String getToolName() {
        return toolName;
    }

    public boolean isSwitched() {
        return switched;
    }

    public void addActionListener(ActionListener l) {
        listeners.add(l);
    }

    public void clearActionListener() {
        listeners.clear();
    }

    private void setLayout() {
        getComponent().setBorder(BorderFactory.createEtchedBorder());
        getComponent().setLayout(new FlowLayout());
    }

    private void initToggleButtons(String[] labels) {

        for (String s : labels) {
            JToggleButton button = new JToggleButton(s);
            button.addActionListener(this);
            // Each button's font is its default font scaled to 10 points.
            button.setFont(button.getFont().deriveFont(10.0f));
            toggles.add(button);
            getComponent().add(button);
        }
        getComponent().invalidate();
    }

    /**
     * Matching here is exact and case-sensitive, unlike setActiveLabel. It returns null when no
     * button has this text.
     */
    public JToggleButton getToggleButtonByLabel(String label) {
        for (JToggleButton toggle : toggles) {
            if (toggle.getText().equals(label)) {
                return toggle;
            }
        }
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // switched is set before the listeners run, so they can read it through isSwitched.
        setActiveButton((JToggleButton) evt.getSource());
        for (ActionListener l : listeners) {
            l.actionPerformed(evt);
        }
        switched = false;
    }

    private void setActiveButton(JToggleButton active) {
        // The comparison ignores case, so going from "Line" to "line" does not count as a switch.
        switched = !currentLabel.equalsIgnoreCase(active.getText());
        for (JToggleButton tb : toggles) {
            tb.setSelected(active.equals(tb));
        }
        currentLabel = active.getText();
    }

    public String getActiveLabel() {
        return currentLabel;
    }

    /**
     * Selects every button whose text matches ignoring case and stores the label exactly as
     * passed. If nothing matches, it calls itself with the current label to restore the old
     * selection, which sets switched to false. For example, with "Line" active,
     * setActiveLabel("Arc") and no "Arc" button leaves "Line" selected and switched false.
     */
    public void setActiveLabel(String label) {

        switched = !currentLabel.equalsIgnoreCase(label);
        boolean foundOne = false;
        for (JToggleButton tb : toggles) {
            if (tb.getText().equalsIgnoreCase(label)) {
                tb.setSelected(true);
                foundOne = true;
            } else {
                tb.setSelected(false);
            }
        }
        if (foundOne) {
            currentLabel = label;
        } else {
            setActiveLabel(currentLabel);
        }
    }

    /**
     * Replaces all buttons and makes the first new label active; registered listeners stay
     * attached. Like the constructor, it needs at least one label.
     */
    public void resetLabels(String[] labels) {

        toggles = new ArrayList<>();

        switched = false;
        currentLabel = "";
        getComponent().removeAll();
        initToggleButtons(labels);
        setActiveButton(toggles.get(0));
        currentLabel = toggles.get(0).getText();
    }

    @Override
    public void refreshTool() {
        getComponent().revalidate();
    }
    
    @Override
    public void updateToolFont(Font font) {
        // Only the toggle buttons get the new font; the panel's own font is unchanged.
        toggles.forEach(toggle -> toggle.setFont(font));
        refreshTool();        
    }
}
