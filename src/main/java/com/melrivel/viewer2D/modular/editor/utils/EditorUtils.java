/*
 * Swing helpers that show a component either in a modal dialog sized to its content or in a
 * maximized frame.
 */
package com.melrivel.viewer2D.modular.editor.utils;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class EditorUtils {

    public static void popupEditorDialog(JComponent editor) {
        JDialog dialog = new JDialog();
        dialog.getContentPane().add(editor);
        dialog.pack();
        // Modality is set before setVisible, so the call blocks until the dialog closes.
        dialog.setModal(true);
        dialog.setVisible(true);
    }

    public static void popupFullscreenFrameWith(JComponent component) {
        JFrame frame = new JFrame();
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(component, BorderLayout.CENTER);
        // Closing disposes only this frame, and the maximized state is added to the frame's
        // existing state after packing.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.pack();
        frame.setExtendedState(frame.getExtendedState() | JFrame.MAXIMIZED_BOTH);
        frame.invalidate();
        frame.setVisible(true);
    }
}
