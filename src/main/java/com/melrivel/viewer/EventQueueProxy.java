/*
 * Replacement AWT event queue that catches anything thrown while dispatching an event, so the
 * throwable does not leave dispatchEvent. Each one is appended, with the event's description, to
 * debug.0.log in the data directory. A GLException also shows a graphics-driver message, waits for
 * the application's backup and exits; other throwables are only logged. The application is
 * optional and is set after construction.
 */
package com.melrivel.viewer;

import com.jogamp.opengl.GLException;
import com.melrivel.designer.DesignerApplication;
import com.melrivel.logger.Logger;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dirs.DataDirs;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;

import javax.swing.JOptionPane;

public class EventQueueProxy extends EventQueue {

    /**
     * Null until setApplication is called; while it is null, the dialog has no parent and no
     * backup is made.
     */
    private DesignerApplication application = null;

    public void setApplication(DesignerApplication application) {
        this.application = application;
    }

    @Override
    protected void dispatchEvent(AWTEvent newEvent) {
        try {
            super.dispatchEvent(newEvent);
        } catch (Throwable t) {
            writeEventWithStacktraceToFile(t, newEvent.toString());
            if (t instanceof GLException) {
                handleGLException();
            }
        }
    }

    private void handleGLException() {
        DialogHelper.showMessageDialog(
                null != this.application ? this.application.getParentAwtWindow() : null,
                "Graphics Error: You may need to upgrade your graphics card drivers. Melrivel Designer may be unstable or not work. For more information, send your debug.0.log from your " + DataDirs.getDataDir() + " directory",
                "Graphics Error",
                JOptionPane.ERROR_MESSAGE);
        backupFile();
        System.exit(0);
    }

    private void backupFile() {
        if (null != this.application) {
            application.backupFile()
                    .ifPresent(
                            thread -> {
                                try {
                                    // Waits at most 120000 ms for the backup thread; if it times
                                    // out, the exit goes ahead anyway.
                                    thread.join(120_000);
                                } catch (InterruptedException ex) {
                                    Logger.getInstance().addEntry("error", "failed to write backup on crash");
                                    Logger.getInstance().addEntry("error", ex.getMessage());
                                }
                            }
                    );
        }
    }

    public static void writeEventWithStacktraceToFile(Throwable t, String description) {
        // Opened in append mode, so each crash is added after the earlier ones.
        File errFile = new File(DataDirs.getDataDir(), "debug.0.log");
        try (
                OutputStreamWriter char_output = new OutputStreamWriter(
                        new FileOutputStream(errFile, true),
                        Charset.forName("UTF-8").newEncoder());
                BufferedWriter out = new BufferedWriter(char_output);) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);

            // The header, class name, message and description go into one buffer ahead of the
            // stack trace, and the whole text is written with a single append.
            sw.append("==== exception ====");
            sw.append(t.getClass().getName());
            sw.append(t.getMessage());
            sw.append("--- stack trace ----");
            sw.append(description);
            t.printStackTrace(pw);
            pw.flush();
            sw.flush();
            out.append(sw.toString());
        } catch (IOException e) {
            //lets not crash while dumping our stack trace
        }
    }
}
