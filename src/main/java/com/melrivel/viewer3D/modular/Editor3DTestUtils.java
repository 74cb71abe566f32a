/*
 * Puts an Editor3D on screen in a 1000-pixel-scale window: a confirm dialog, a modal JDialog or a
 * plain JFrame.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

public class Editor3DTestUtils {
    /**
     * When true, showEditor displays the given editor in a dialog for testing.
     */
    public static boolean showEditor = false;
    
    /**
     * Does nothing unless the static showEditor flag is true. Otherwise it sizes the editor to
     * 1000x1000 and shows it inside a confirm dialog, launched from a SwingWorker background
     * thread.
     */
    public static void showEditor(Editor3D editor){
        if (showEditor){
            //show the editor in a dialog from a background worker
            SwingWorker worker = new SwingWorker() {
                @Override
                protected Object doInBackground() throws Exception {
                    //set up window around the editor panel
                    editor.setMinimumSize(new Dimension(1000, 1000));
                    editor.setPreferredSize(new Dimension(1000, 1000));
                    editor.setSize(new Dimension(1000, 1000));
                    // The call blocks the worker until the dialog is closed, and only then does
                    // the worker return true.
                    JOptionPane.showConfirmDialog(null, editor);
                    return true;
                }
            };

            worker.execute();
        }
    }
    
    public static void popupEditorDialog(Editor3D editor) {
        JDialog dialog = new JDialog();
        dialog.getContentPane().add(editor);
        dialog.pack();
        dialog.setModal(true);
        dialog.setVisible(true);
        dialog.setSize(new Dimension(1000, 600));

        //center
        DialogHelper.centerJDialog(dialog);
    }

    /**
     * The frame is not modal, so this returns at once. Setting the size after packing replaces the
     * packed size with 1000x600.
     */
    public static void popupEditorFrame(Editor3D editor) {
        JFrame dialog = new JFrame();
        dialog.getContentPane().add(editor);
        dialog.pack();
        dialog.setVisible(true);
        dialog.setSize(new Dimension(1000, 600));
    }
}
