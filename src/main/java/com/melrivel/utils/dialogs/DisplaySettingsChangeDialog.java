/*
 * Builds and shows an application-modal dialog that asks whether to keep new display settings,
 * with buttons to keep or revert and a label counting down to an automatic revert. The constructor
 * starts a java.util.Timer ticking once per second, then blocks in setVisible until the dialog is
 * disposed, so isKeepChanges gives the final answer once the constructor returns. Each route that
 * closes the dialog cancels the shared timer. keepChanges starts true and is set false only by
 * Revert or when the countdown runs out.
 */
package com.melrivel.utils.dialogs;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.VerticalLayout;

/** Modal confirmation dialog for display setting changes. It lets the user confirm the changes or
 * undo them automatically after 8 seconds.
 *
 */
public class DisplaySettingsChangeDialog {

    /**
     * Defaults to true, so closing the window with its close button counts as keeping the changes.
     */
    private boolean keepChanges = true;
    /**
     * Each instance owns one timer, and a cancelled Timer cannot schedule again, so each dialog
     * needs a new instance.
     */
    private final Timer countDownTimer = new Timer();

    /** Creates a new dialog instance and shows the dialog and runs the 8s count down task.
     *
     * @param parent Parent window of the dialog
     */
    public DisplaySettingsChangeDialog(Window parent) {
        JPanel content = new JPanel();
        JLabel messageCountDownLabel = new JLabel("Reverting to previous display settings in 8 seconds");
        JDialog dialog = makeDialog(parent, content, messageCountDownLabel);
        // The first tick runs at once, and scheduling must come before setVisible because
        // setVisible blocks on this modal dialog.
        countDownTimer.scheduleAtFixedRate(createCountdownTask(messageCountDownLabel, dialog), 0, 1000);
        DialogHelper.centerJDialog(dialog);
        dialog.setVisible(true);
    }

    private JDialog makeDialog(Window parent, JPanel content, JLabel messageCountDownLabel) {
        JDialog dialog = new JDialog(parent);
        dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Cancelling here stops the timer thread whenever the dialog closes, including through the
        // window's close button.
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                countDownTimer.cancel();
            }
        });
        dialog.setTitle("Display Settings");
        dialog.getContentPane().add(content);

        content.setLayout(new VerticalLayout());
        content.setBorder(new EmptyBorder(5, 5, 5, 5));
        JLabel message = new JLabel("Do you want to keep these display settings?");
        message.setHorizontalAlignment(SwingConstants.LEFT);
        message.setBorder(new EmptyBorder(5, 0, 20, 0));
        content.add(message);

        makeButtonPanel(content, dialog);

        messageCountDownLabel.setHorizontalAlignment(SwingConstants.LEFT);
        content.add(makeCountdownPanel(messageCountDownLabel));

        dialog.pack();
        return dialog;
    }

    private void makeButtonPanel(JPanel content, JDialog dialog) {
        Box buttonPanel = Box.createHorizontalBox();
        content.add(buttonPanel);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(makeKeepChangesButton(dialog));
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(makeRevertChangesButton(dialog));
    }

    private JPanel makeCountdownPanel(JLabel messageCountDownLabel) {
        JPanel messageCountDownPanel = new JPanel();
        messageCountDownPanel.setLayout(new BoxLayout(messageCountDownPanel, BoxLayout.Y_AXIS));
        JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
        messageCountDownPanel.add(Box.createVerticalStrut(5));
        messageCountDownPanel.add(separator);
        messageCountDownPanel.add(Box.createVerticalStrut(5));
        messageCountDownPanel.add(messageCountDownLabel);
        return messageCountDownPanel;
    }

    private TimerTask createCountdownTask(JLabel messageCountDownLabel, JDialog dialog) {
        TimerTask task = new TimerTask() {
            // The first tick decrements this to 7, so the label reads 8, 7 and so on down to 1.
            // The eighth tick, about seven seconds after the dialog appears, reverts.
            private int i = 8;

            @Override
            public void run() {
                // This runs on the Timer thread, so label and dialog updates are handed to the
                // event dispatch thread.
                SwingUtilities.invokeLater(() -> {
                    // Ticks queued before the dialog was disposed can still arrive; this check
                    // skips them, so a late tick cannot clear keepChanges after a button has
                    // already decided.
                    if (!dialog.isDisplayable()) {
                        return;
                    }
                    if (--i > 0) {
                        messageCountDownLabel.setText("Reverting to previous display settings in " + i + " seconds");
                        dialog.revalidate();
                        // Repacking lets the dialog resize when the label's text width changes.
                        dialog.pack();
                    } else {
                        countDownTimer.cancel();
                        // keepChanges is written on the event thread and read by the caller, and
                        // it is not volatile.
                        keepChanges = false;
                        // dispose ends the modal loop, so the constructor's setVisible call
                        // returns.
                        dialog.dispose();
                    }
                });
            }
        };
        return task;
    }

    private JButton makeRevertChangesButton(JDialog dialog) {
        JButton revertChangesButton = new JButton("Revert");
        revertChangesButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
        revertChangesButton.addActionListener(ae -> {
            keepChanges = false;
            countDownTimer.cancel();
            dialog.dispose();
        });
        return revertChangesButton;
    }

    private JButton makeKeepChangesButton(JDialog dialog) {
        JButton keepChangesButton = new JButton("Keep changes");
        keepChangesButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
        keepChangesButton.addActionListener(ae -> {
            keepChanges = true;
            countDownTimer.cancel();
            dialog.dispose();
        });
        return keepChangesButton;
    }

    /**
     * Return whether the user confirmed or undid the changes.
     * @return true if the user keeps the changes, else false
     */
    public boolean isKeepChanges() {
        return keepChanges;
    }
}
