/*
 * A small borderless, rounded, always-on-top window shows one line of status text on a coloured
 * background. It fades in and out by stepping its opacity on a Swing timer. The controller shows
 * it when a value field gains focus, updates its text on key events, and hides it when focus is
 * lost. The window follows the parent dialog when that dialog is moved.
 */
package com.melrivel.formula.parser.tree;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.Timer;

public class ToastMessage extends JDialog {

    public static final Color ERROR_RED = new Color(121, 0, 0);
    public static final Color SUCCESS_GREEN = new Color(22, 127, 57);
    public static final Color NORMAL_BLACK = new Color(0, 0, 0);

    /**
     * Fade timing: opacity changes by 0.05 every 20 ms, so reaching 0.8 takes about 16 ticks,
     * roughly 320 ms.
     */
    private final float MAX_OPACITY = 0.8f;
    private final float OPACITY_INCREMENT = 0.05f;
    private final int FADE_REFRESH_RATE = 20;
    private final int WINDOW_RADIUS = 15;

    public ToastMessage(ParserTreeDialog view) {

        setLayout(new GridBagLayout());

        // round corners
        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // The rounded shape is rebuilt on every resize so the corners always match the
                // current width and height.
                ToastMessage.this.setShape(
                        new RoundRectangle2D.Double(0.0, 0.0, ToastMessage.this.getWidth(), ToastMessage.this.getHeight(),
                                WINDOW_RADIUS, WINDOW_RADIUS));

            }
        });

        setAlwaysOnTop(true);
        setUndecorated(true);
        // The toast must not take focus. Otherwise showing it would take focus from the value
        // field, and that field's focus-lost handler would hide the toast at once.
        setFocusableWindowState(false);
        setModalityType(Dialog.ModalityType.MODELESS);

        // Fixed screen position until the parent dialog first moves.
        setLocation(950, 750);
        setSize(300, 30);

        getContentPane().setBackground(NORMAL_BLACK);

        moveWithParent(view);
    }

    public void setText(String text, String style) {
        Container contentPane = getContentPane();
        // The previous label is removed so that only one label is shown at a time.
        contentPane.removeAll();
        contentPane.validate();
        contentPane.repaint();

        JLabel label = new JLabel(text);
        label.setForeground(Color.WHITE);
        contentPane.add(label);

        // A style other than the three names leaves the background colour unchanged.
        if (style == "SUCCESS") {
            contentPane.setBackground(SUCCESS_GREEN);
        }
        if (style == "ERROR") {
            contentPane.setBackground(ERROR_RED);
        }
        if (style == "NORMAL") {
            contentPane.setBackground(NORMAL_BLACK);
        }

        contentPane.validate();
        contentPane.repaint();
    }

    public void showToast() {
        final Timer timer = new Timer(FADE_REFRESH_RATE, null);
        timer.setRepeats(true);
        timer.addActionListener(new ActionListener() {
            // Each call creates its own timer and counter, so every fade-in starts again from 0.
            private float opacity = 0;

            @Override
            public void actionPerformed(ActionEvent e) {
                opacity += OPACITY_INCREMENT;
                // The value is clamped because the summed float steps can pass 0.8 by a small
                // rounding error.
                setOpacity(Math.min(opacity, MAX_OPACITY));
                if (opacity >= MAX_OPACITY) {
                    timer.stop();
                }
            }
        });
        // Opacity is set to 0 before the window is shown, so it does not appear at full opacity
        // for a moment.
        this.setOpacity(0);
        timer.start();
        this.setVisible(true);
    }

    public void hideToast() {
        final Timer timer = new Timer(FADE_REFRESH_RATE, null);
        timer.setRepeats(true);
        timer.addActionListener(new ActionListener() {
            // Every fade-out starts from 0.8 whatever the current opacity is. When it reaches 0,
            // the window is hidden and disposed.
            private float opacity = MAX_OPACITY;

            @Override
            public void actionPerformed(ActionEvent e) {
                opacity -= OPACITY_INCREMENT;
                setOpacity(Math.max(opacity, 0.0f));
                if (opacity <= 0) {
                    timer.stop();
                    setVisible(false);
                    dispose();
                }
            }
        });
        this.setOpacity(MAX_OPACITY);
        timer.start();
    }

    private void moveWithParent(ParserTreeDialog view) {
        view.addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentMoved(java.awt.event.ComponentEvent evt) {
                // Centres the toast on the panel's add button each time the parent dialog moves.
                ToastMessage.this
                        .setLocationRelativeTo(view.getParserView().getComponent("addBtn", JButton.class));
            }
        });
    }

}
