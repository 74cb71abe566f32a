/*
 * A modal dialog showing a View2DScrollPane of the given views, with OK and Cancel buttons along
 * the bottom. OK appends the scroll pane's selected images to selectedViews and closes; Cancel
 * only closes, leaving the list as it was.
 */
package com.melrivel.utils.viewgenerators;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Dialog for picking 2D views; the images chosen on OK are kept in
 * selectedViews.
 */
public class View2DDialog extends JDialog {

    private final View2DScrollPane viewPane;
    private JButton okButton;
    private JButton cancelButton;
    /**
     * Starts empty and grows only through addView, addViews or OK; getSelectedViews returns this
     * same list, not a copy.
     */
    private final List<BufferedImage> selectedViews;

    /**
     * setVisible runs last, after the content is built and packed; the dialog is modal, so it
     * blocks until OK or Cancel closes it and the selection can be read afterwards.
     */
    public View2DDialog(final ListOfView2Ds views) {
        this.setTitle("2D View Selection");
        this.setModal(true);
        this.selectedViews = new ArrayList<>();
        this.viewPane = new View2DScrollPane(views);

        getContentPane().setLayout(new java.awt.BorderLayout());
        getContentPane().add(viewPane, java.awt.BorderLayout.CENTER);

        addButtons();

        this.pack();
        setVisible(true);
    }

    private void addButtons() {
        final JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent ae) {
                okButtonAction();
            }
        });
        buttonPanel.add(okButton);

        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent ae) {
                onClose();
            }
        });
        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel,java.awt.BorderLayout.SOUTH);
    }

    private void okButtonAction() {
        // The selection is copied in before the dialog is disposed, so it stays readable after
        // closing.
        addViews(viewPane.getSelectedViews());
        onClose();
    }

    private void onClose() {
        this.setVisible(false);
        // Hides the window, then releases its resources.
        dispose();
    }

    /**
     * Null images are ignored.
     */
    public void addView(final BufferedImage view) {
        if (view != null) {
            selectedViews.add(view);
        }
    }

    /**
     * A null list is ignored; duplicates are kept.
     */
    public void addViews(final List<BufferedImage> views) {
        if (views != null) {
            selectedViews.addAll(views);
        }
    }

    public void clearViews() {
        selectedViews.clear();
    }

    public List<BufferedImage> getSelectedViews() {
        return selectedViews;
    }
}
