/*
 * Swing action that brings a given dialog to the front and repaints it each time the action fires.
 */
package com.melrivel.utils.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class DialogRaiseAction extends AbstractAction {
    JDialog frameToRaise;

    public DialogRaiseAction(JDialog frameToRaise) {
        super();
        this.frameToRaise = frameToRaise;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // invokeLater runs the raise on the event dispatch thread after the current event has been
        // handled.
        SwingUtilities.invokeLater(() -> {
        frameToRaise.toFront();
        frameToRaise.repaint();
        });        
    }
}
