/*
 * Static Swing and AWT helpers that reorder or temporarily detach action listeners, flatten a
 * component tree, build divider icons and fixed-size spacer panels, scale design pixel and font
 * values to the current screen, and run work on the event dispatch thread. The class holds no
 * state of its own. It reads Constants.FullScreenSize for the scaling and the Config background
 * color for the canvas-colored separator. Divider images come from FileHelpers; a load IOException
 * is logged and no component is produced.
 */
package com.melrivel.utils;

import com.melrivel.config.Config;
import com.melrivel.files.FileHelpers;
import com.melrivel.logger.Logger;
import com.melrivel.viewer.EventQueueProxy;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class AWTUtils {

    /**
     * Rebuilds the registration order: all current listeners are removed, the new one is inserted
     * into the snapshot list at index, and the whole list is re-added in that order. Index must
     * lie between 0 and the current listener count, or List.add throws.
     */
    public static void addActionListener(int index, ActionListener actionListener, AbstractButton button) {
        List<ActionListener> listeners = new ArrayList<ActionListener>(Arrays.asList(button.getActionListeners()));
        listeners.forEach(l -> button.removeActionListener(l));
        listeners.add(index, actionListener);
        listeners.forEach(l -> button.addActionListener(l));
    }

    /**
     * Listeners are detached around setSelectedItem, so changing the selection here raises no
     * ActionEvent in them; they are re-added in their original order afterwards.
     */
    public static void setSelectedNoFireListeners(Object selectedItem, JComboBox comboBox) {
        ActionListener[] listeners = comboBox.getActionListeners();
        listeners = Arrays.copyOf(listeners, listeners.length);
        for (ActionListener l : listeners) {
            comboBox.removeActionListener(l);
        }

        comboBox.setSelectedItem(selectedItem);

        for (ActionListener l : listeners) {
            comboBox.addActionListener(l);
        }
    }

    /**
     * Keeps only entries whose runtime class is clazz or a subtype, which is why the cast to T
     * holds; c itself is included when it matches.
     */
    public static <T> List<T> getAllComponents(Container c, Class<T> clazz) {
        return getAllComponents(c).stream().filter(comp -> clazz.isAssignableFrom(comp.getClass())).map(comp -> (T) comp).distinct().collect(Collectors.toList());
    }

    /**
     * Depth-first walk in which every component is visited before its children and the container
     * is appended after them; because every Swing component is a Container, leaves are added twice
     * and distinct keeps the first copy. Example: panel P holding button B and subpanel S with
     * label L yields [B, B, S, L, S, P], reduced to [B, S, L, P].
     */
    public static List<Component> getAllComponents(Container c) {
        Component[] comps = c.getComponents();
        List<Component> compList = new ArrayList<Component>();
        for (Component comp : comps) {
            compList.add(comp);
            if (comp instanceof Container) {
                compList.addAll(getAllComponents((Container) comp));
            }
        }
        compList.add(c);
        return compList.stream().distinct().collect(Collectors.toList());
    }

    /**
     * Appends the tall divider icon as a JLabel; when the image is absent nothing is added, and a
     * load IOException is only logged.
     */
    public static void addTallVerticalDivider(JPanel panel) {
        try {
            FileHelpers.loadImageFromPath("com/melrivel/icons/editor2D/toolbar/divider-tall.png").ifPresent((image) -> panel.add(new JLabel(new ImageIcon(image))));
        } catch (IOException ex) {
            Logger.getInstance().addEntry("silly", "failed to load divider image");
        }
    }

    /**
     * Same as the other overload, but inserts the label at position in the panel's child list
     * instead of appending it.
     */
    public static void addTallVerticalDivider(JPanel panel, int position) {
        try {
            FileHelpers.loadImageFromPath("com/melrivel/icons/editor2D/toolbar/divider-tall.png").ifPresent((image) -> panel.add(new JLabel(new ImageIcon(image)), position));
        } catch (IOException ex) {
            Logger.getInstance().addEntry("silly", "failed to load divider image");
        }
    }

    /**
     * Empty when the image is missing or fails to load, so callers must check before adding.
     */
    public static Optional<JLabel> createHorizontalDivider() {
        try {
            Optional<Image> image = FileHelpers.loadImageFromPath("com/melrivel/icons/editor2D/contextbar/divider.png");
            if (image.isPresent()) {
                return Optional.of(new JLabel(new ImageIcon(image.get())));
            }
        } catch (IOException ex) {
            Logger.getInstance().addEntry("silly", "failed to load divider image");
        }
        return Optional.empty();
    }

    /**
     * Foreground and background both take the configured background color, so the line is drawn in
     * the canvas color.
     */
    public static JSeparator createHorizontalDividerCanvasColor() {
        JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
        separator.setForeground(Config.Instance().getBackgroundColor());
        separator.setBackground(Config.Instance().getBackgroundColor());
        return separator;
    }

    /**
     * Same contract as createHorizontalDivider, using the short divider image.
     */
    public static Optional<JLabel> createSmallVerticalDivider() {
        try {
            Optional<Image> image = FileHelpers.loadImageFromPath("com/melrivel/icons/editor2D/toolbar/divider-short-part-view.png");
            if (image.isPresent()) {
                return Optional.of(new JLabel(new ImageIcon(image.get())));
            }
        } catch (IOException ex) {
            Logger.getInstance().addEntry("silly", "failed to load divider image");
        }
        return Optional.empty();
    }

    /**
     * Setting size, preferred, minimum and maximum to the same square means layouts that honor
     * size hints can neither stretch nor shrink it; this overload leaves the panel opaque.
     */
    public static JPanel createSepartorPanel(int size) {
        JPanel separator = new JPanel();
        Dimension dim = new Dimension(size, size);
        separator.setSize(dim);
        separator.setPreferredSize(dim);
        separator.setMaximumSize(dim);
        separator.setMinimumSize(dim);
        return separator;
    }

    /**
     * Also sets horizontal alignment for box layouts and turns opacity off, so the parent
     * background shows through.
     */
    public static JPanel createSepartorPanel(int size, float alignmentX) {
        JPanel separator = new JPanel();
        Dimension dim = new Dimension(size, size);
        separator.setSize(dim);
        separator.setPreferredSize(dim);
        separator.setMaximumSize(dim);
        separator.setMinimumSize(dim);
        separator.setAlignmentX(alignmentX);
        separator.setOpaque(false);
        return separator;
    }

    /**
     * Non-square variant of the transparent spacer: width by height, with the same four equal size
     * hints.
     */
    public static JPanel createSepartorPanel(int width, int height, float alignmentX) {
        JPanel separator = new JPanel();
        Dimension dim = new Dimension(width, height);
        separator.setSize(dim);
        separator.setPreferredSize(dim);
        separator.setMaximumSize(dim);
        separator.setMinimumSize(dim);
        separator.setAlignmentX(alignmentX);
        separator.setOpaque(false);
        return separator;
    }

    /**
     * The bounds are moved to the on-screen location so they share screen coordinates with the
     * pointer position; getLocationOnScreen throws if the component is not showing.
     */
    public static boolean isMouseWithinComponent(Component c) {
        Point mousePos = MouseInfo.getPointerInfo().getLocation();
        Rectangle bounds = c.getBounds();
        bounds.setLocation(c.getLocationOnScreen());
        return bounds.contains(mousePos);
    }

    /**
     * Keeps each font's family and style and changes only the size, recursing through every child
     * container.
     */
    public static void changeFont(Component component, int fontSize) {
        Font f = component.getFont();
        component.setFont(new Font(f.getName(), f.getStyle(), fontSize));
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                changeFont(child, fontSize);
            }
        }
    }

    /**
     * False for a null component, a component not placed in a window, or a window that is not
     * active.
     */
    public static boolean hasActiveAncestorWindow(Component component) {
        if (null == component) {
            return false;
        }
        Window ancestorWindow = SwingUtilities.getWindowAncestor(component);
        return (null != ancestorWindow) && (ancestorWindow.isActive());
    }

    /**
     * Queued on the event queue, so this returns at once and the layout pass happens later; a null
     * component does nothing.
     */
    public static void revalidateComponent(Component component) {
        if (null != component) {
            EventQueue.invokeLater(() -> {
                component.revalidate();
                component.repaint();
            });
        }
    }

    public static void repaintAncestorWindow(Component component) {
        if (null == component) {
            return;
        }

        Window ancestorWindow = SwingUtilities.getWindowAncestor(component);
        if (null != ancestorWindow) {
            ancestorWindow.repaint();
        }
    }

    /**
     * Order matters: the component is made visible first, windows are raised, and only then is
     * focus requested.
     */
    public static void focus(Component component) {
        component.setVisible(true);
        if (component instanceof Window) {
            ((Window) component).toFront();
        }
        component.requestFocus();
    }

    public static void bringWindowToFront(Window window) {
        java.awt.EventQueue.invokeLater(() -> {
            window.toFront();
            window.repaint();
        });
    }

    /**
     * Both enable(boolean) and setEnabled are called; a null window is only logged.
     */
    public static void activateWindow(Window window) {
        if (null != window) {
            window.enable(true);
            window.setEnabled(true);
        } else {
            Logger.getInstance().addEntry("silly", "no parent window to activate");
        }
    }

    public static void deactivateWindow(Window window) {
        if (null != window) {
            window.enable(false);
            window.setEnabled(false);
        } else {
            Logger.getInstance().addEntry("silly", "no parent window to deactivate");
        }
    }

    /**
     * Linear scale from a 1920-pixel-wide design; for example, a 2560-wide screen maps 100 to
     * 2560/1920 × 100 = 133.33, truncated to 133. These four methods are synchronized on the
     * AWTUtils class object.
     */
    public static synchronized int getWidthForCurrentResolution(int width) {
        return (int) ((Constants.FullScreenSize.width / 1920.0) * width);
    }

    /**
     * Same scaling against a 1080-pixel design height; 1440 high maps 100 to 133.
     */
    public static synchronized int getHeightForCurrentResolution(int height) {
        return (int) ((Constants.FullScreenSize.height / 1080.0) * height);
    }

    /**
     * Uses the smaller of the two axis ratios, so text fits the narrower scaling; on 1920x1200 the
     * ratios are 1.0 and 1.11, so size 12 stays 12.
     */
    public static synchronized int getFontSizeForCurrentResolution(int fontSize) {
        return (int) (Math.min(Constants.FullScreenSize.height / 1080.0, Constants.FullScreenSize.width / 1920.0) * fontSize);
    }

    /**
     * Calls the two synchronized helpers from inside a synchronized method; the class lock is
     * reentrant, so this does not block itself.
     */
    public static synchronized Dimension getDimensionInCurrentResolution(int width, int height) {
        return new Dimension(getWidthForCurrentResolution(width), getHeightForCurrentResolution(height));
    }

    /**
     * @param component
     * @param gbcFiller will be modified to set fill to both and grid y incremented
     */
    public static void addGridBagFiller(JComponent component, GridBagConstraints gbcFiller) {
        // Unit weights on both axes let the glue take the leftover space, pushing earlier rows
        // toward the top.
        gbcFiller.weightx = 1.0;
        gbcFiller.weighty = 1.0;
        gbcFiller.fill = GridBagConstraints.BOTH;
        gbcFiller.gridy++;
        // Overwrites whatever column the caller had set, always placing the glue in column 5.
        gbcFiller.gridx = 5;
        component.add(Box.createGlue(), gbcFiller);
    }

    /**
     * Returns an empty GridBag panel whose components stay packed at the top-left. Two 3-pixel
     * struts sit at column 1000 and row 1000 with weights of 1000, so they absorb all extra width
     * and height. Callers should add their components at lower grid coordinates.
     */
    public static JPanel makeNorthWestGridBagLayoutPanel() {
        final JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        int offset = 3;

        c.gridx = 1000;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1000;
        c.weighty = 0;
        c.ipadx = 0;
        c.ipady = 0;
        c.insets = new Insets(0, 0, 0, 0);
        panel.add(Box.createHorizontalStrut(offset), c);

        c.gridx = 0;
        c.gridy = 1000;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTH;
        c.weightx = 0;
        c.weighty = 1000;
        c.ipadx = 0;
        c.ipady = 0;
        c.insets = new Insets(0, 0, 0, 0);
        panel.add(Box.createVerticalStrut(offset), c);

        return panel;
    }

    /**
     * Runs directly when already on the event dispatch thread, since invokeAndWait throws an Error
     * if called from it. Otherwise it blocks until run finishes. An interrupt, or an exception
     * thrown by run (wrapped in InvocationTargetException), is written out through EventQueueProxy
     * and not rethrown.
     */
    public static void runOnEDTSync(final Runnable run) {
        if (SwingUtilities.isEventDispatchThread()) {
            run.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(run);
            } catch (InterruptedException | InvocationTargetException ex) {
                EventQueueProxy.writeEventWithStacktraceToFile(ex, "Tried to run some process but failed.");
            }
        }
    }
}
