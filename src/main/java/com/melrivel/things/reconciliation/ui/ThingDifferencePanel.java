/*
 * Shows one ThingDifference inside a titled border, with an Apply button that toggles the
 * difference on and off and a "Callout" check box. The button's own listener calls apply or
 * unApply and flips its label between Apply and Undo. registerController adds a second button
 * listener that passes the difference to onThingDifferenceFired, and a check-box listener that
 * asks the controller to add or remove a callout for this panel.
 */
package com.melrivel.things.reconciliation.ui;

import com.melrivel.things.Thing;
import com.melrivel.things.reconciliation.IReconciliationController;
import com.melrivel.things.reconciliation.model.thingdifference.ThingDifference;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class ThingDifferencePanel extends JPanel {

    private final ThingDifference thingDifference;
    private JButton jbtnApplyDifference;
    private JCheckBox jcbShowThingDifference;
    private Border border;
    /**
     * Decides what the next click does: false means the next click applies, true means it undoes.
     */
    private boolean differenceHasbeenAppplied = false;

    public ThingDifferencePanel(String displayName, ThingDifference difference) {
        this.thingDifference = difference;
        this.setLayout(new BorderLayout());

        initBorder(displayName);
        createButton();
        createCheckBox();
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        Border border = this.getBorder();

        // Relies on initBorder having set a CompoundBorder with a TitledBorder outside; a
        // different border set later makes these casts throw ClassCastException.
        CompoundBorder cb = (CompoundBorder) border;
        TitledBorder tb = (TitledBorder) cb.getOutsideBorder();

        int borderWidth = 0;
        Insets insets = getInsets();
        // The title's minimum width plus the left and right insets, which include the 10-pixel
        // padding of the inner EmptyBorder; the larger of this and the layout width wins, so the
        // title is not cut, and the height stays as the layout computes it.
        borderWidth = tb.getMinimumSize(this).width + insets.left + insets.right;

        int preferredWidth = Math.max(preferredSize.width, borderWidth);
        return new Dimension(preferredWidth, preferredSize.height);
    }

    private void initBorder(String displayName) {
        Border tb = BorderFactory.createTitledBorder(displayName);
        border = BorderFactory.createCompoundBorder(tb, new EmptyBorder(10, 10, 10, 10));
        this.setBorder(border);
    }

    private void createButton() {
        jbtnApplyDifference = new JButton("Apply");
        // This listener toggles the difference itself and is added at construction, so it works
        // even if registerController is never called.
        jbtnApplyDifference.addActionListener(this::buttonClicked);
        this.add(jbtnApplyDifference, BorderLayout.CENTER);
    }

    private void createCheckBox() {
        jcbShowThingDifference = new JCheckBox("Callout");
        this.add(jcbShowThingDifference, BorderLayout.EAST);
    }

    public boolean isChecked() {
        return jcbShowThingDifference.isSelected();
    }

    /**
     * Each call adds another pair of listeners, so calling it twice makes every click reach the
     * controller twice.
     */
    void registerController(IReconciliationController editorController) {
        registerButtonAction(editorController);
        registerCalloutCheckBoxAction(editorController);
    }

    private void registerCalloutCheckBoxAction(IReconciliationController editorController) {
        // Inside the anonymous class, this is the ItemListener, so the panel is captured here to
        // hand to the controller.
        ThingDifferencePanel thisPanel = this;
        jcbShowThingDifference.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {

                if (e.getStateChange() == ItemEvent.SELECTED) {
                    editorController.addCalloutToThingDifference(thisPanel);
                } else {
                    editorController.removeCalloutFromThingDifference(thisPanel);
                }

            }
        });
    }

    private void registerButtonAction(IReconciliationController editorController) {
        jbtnApplyDifference.addActionListener(x -> editorController.onThingDifferenceFired(thingDifference));
    }

    public ThingDifference getThingDifference() {
        return thingDifference;
    }

    public Thing getThingRef() {
        return thingDifference.getThingRef();
    }

    /**
     * e.g. the first click applies the difference and relabels the button Undo; the second
     * unapplies it and restores Apply.
     */
    private void buttonClicked(ActionEvent e) {
        if (differenceHasbeenAppplied) {
            thingDifference.unApply();
            jbtnApplyDifference.setText("Apply");
        } else {
            thingDifference.apply();
            jbtnApplyDifference.setText("Undo");
        }
        differenceHasbeenAppplied = !differenceHasbeenAppplied;
    }

}
