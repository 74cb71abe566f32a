package com.melrivel.utils.gui;

import com.melrivel.utils.BareBonesBrowserLaunch;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Small Swing pieces shared by dialogs.
 */
public final class GUIHelpers {

    private GUIHelpers() {
    }

    /** A label showing text as a link that opens the URL in the browser when clicked. */
    public static JComponent makeHyperLink(String url, String text) {
        // The text is inserted into HTML as it is, so any markup in it is rendered by the label.
        // The href is empty because the click handler opens the URL.
        JLabel link = new JLabel("<html><a href=''>" + text + "</a></html>");
        link.setForeground(Color.blue);
        link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // The label shows only the text, so the tooltip is where the target URL is visible.
        link.setToolTipText(url);
        link.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // This fires for a click with any mouse button.
                BareBonesBrowserLaunch.openURL(url);
            }
        });
        return link;
    }
}
