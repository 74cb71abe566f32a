/*
 * Opens a URL in the system browser, preferring the Java Desktop API and otherwise starting an
 * operating-system command; as a hyperlink listener it opens links as they are clicked.
 */
package com.melrivel.utils;

import com.melrivel.logger.Logger;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens a URL in the desktop's browser; as a hyperlink listener it opens the links a user clicks.
 */
public class BareBonesBrowserLaunch implements HyperlinkListener {

    public static void openURL(String url) {
        try {
            // The URI is built from the trimmed text, so text that is not a valid URI throws
            // URISyntaxException, which is caught and logged below.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url.trim()));
                return;
            }
            String os = System.getProperty("os.name").toLowerCase();
            // The os.name prefix picks the command: "windows" uses rundll32, "mac" uses open, and
            // anything else uses xdg-open.
            String[] command = os.startsWith("windows") ? new String[]{"rundll32", "url.dll,FileProtocolHandler", url}
                    : os.startsWith("mac") ? new String[]{"open", url} : new String[]{"xdg-open", url};
            // start() does not wait, so only a failure to launch the command is caught here.
            new ProcessBuilder(command).start();
        } catch (IOException | URISyntaxException | RuntimeException ex) {
            Logger.getInstance().addEntry("minor", "could not open browser at " + url + ": " + ex.getMessage());
        }
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only clicks open a link; hovering in and out is ignored.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            // getURL is null when the href could not form a URL, so the raw description is passed
            // on instead.
            openURL(null != e.getURL() ? e.getURL().toString() : e.getDescription());
        }
    }
}
