/*
 * Checks that the usage handler counts a button click only in the session registered for the
 * button's enclosing component. The tracker is a shared singleton, so the session is registered
 * before any click is handled.
 */
package com.melrivel.userusage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class UserUsageEventHandlerTest {

    @Test
    void aClickCountsInTheSessionOfTheRegisteredAncestorOnly() {
        JPanel window = new JPanel();
        JButton export = new JButton("Export");
        window.add(export);
        UserUsageSessionTracker tracker = UserUsageSessionTracker.getInstance();
        tracker.registerSessionForComponent(window, "ann");

        UserUsageEventHandler handler = new UserUsageEventHandler();
        handler.actionPerformed(new ActionEvent(export, ActionEvent.ACTION_PERFORMED, "Export"));
        // This button has the same command text but no parent, so it has no registered ancestor.
        // The expected total of 1 shows that its click was not counted.
        handler.actionPerformed(new ActionEvent(new JButton("Export"), ActionEvent.ACTION_PERFORMED, "Export"));

        UserUsageSession session = tracker.getSessions().entrySet().stream()
                .filter(e -> e.getKey().getObserver().orElse(null) == window).findFirst().get().getValue();
        assertEquals(1, session.getTotalButtonClicksForFeature("Export"));
    }
}
