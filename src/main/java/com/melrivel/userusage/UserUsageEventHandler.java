package com.melrivel.userusage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * Counts a click of the feature named by the event's action command in the usage session of the
 * component's registered ancestor; events from components with no session are not counted.
 */
public class UserUsageEventHandler implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        // Sources that are not JComponents, such as a javax.swing.Timer, are ignored; the action
        // command goes on as the feature name.
        if (e.getSource() instanceof JComponent) {
            UserUsageSessionTracker.getInstance().updateFeatureButtonClicks((JComponent) e.getSource(), e.getActionCommand());
        }
    }
}
