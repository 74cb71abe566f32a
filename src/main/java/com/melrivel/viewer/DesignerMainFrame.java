/*
 * Base for the designer's main window. It wraps a JFrame whose content is a layered pane holding
 * mainPane on the default layer, with a LayerPaneResizer listening to frame component events.
 * Callers run init to lay out the frame and build the UI, then show to pack, display and open the
 * start-up dialogs. Subclasses supply those dialogs, the menu bar and the UI.
 */
package com.melrivel.viewer;

import com.melrivel.files.FileHelpers;
import com.melrivel.files.IFileLoadedObserver;
import com.melrivel.logger.Logger;
import com.melrivel.viewer.rendering.RendererParent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

public abstract class DesignerMainFrame implements ThingEditFinishedListener, ThingEditListener, RendererParent, IFileLoadedObserver {

    private final JFrame frame;
    private final JLayeredPane lpane;
    private final JPanel mainPane;

    public DesignerMainFrame(String title) {
        frame = new JFrame(title);
        lpane = new JLayeredPane();
        mainPane = new JPanel();
    }

    public void show() {
        frame.pack();
        frame.setVisible(true);
        // Start-up dialogs open only after the frame is packed and visible.
        showStartUpDialogs();
    }

    public abstract void showStartUpDialogs();

    public abstract void buildMenuBar();

    public abstract void updateUI();

    public void init() {
        lpane.add(mainPane, JLayeredPane.DEFAULT_LAYER);

        // Clicking the close button does nothing unless a window listener acts on it.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.setLayout(new BorderLayout());
        // ORing keeps the current state bits and adds maximized in both directions.
        frame.setExtendedState(frame.getExtendedState() | JFrame.MAXIMIZED_VERT | JFrame.MAXIMIZED_HORIZ);
        frame.setMinimumSize(new Dimension(800, 600));
        mainPane.setLayout(new BorderLayout());
        frame.getContentPane().add(lpane, BorderLayout.CENTER);
        frame.addComponentListener(new LayerPaneResizer(mainPane, lpane));
        setDesignerWindowThumbNail(frame);
        // Called from init rather than from the constructor, so subclass fields are already
        // assigned by the time it runs.
        updateUI();
    }

    public static void setDesignerWindowThumbNail(Window window) {
        //set up the top left icon
        try {
            // A missing image leaves the default icon; an IOException is logged rather than
            // thrown.
            FileHelpers.loadImageFromPath("com/melrivel/res/Melrivel Designer.png").ifPresent(image -> window.setIconImage(image));
        } catch (IOException ex) {
            Logger.getInstance().addEntry("silly", "failed to load com/melrivel/res/Melrivel Designer.png");
        }
    }

    public JFrame getFrame() {
        return frame;
    }

    public void doRedraw() {
        frame.revalidate();
    }
}
