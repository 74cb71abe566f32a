/*
 * Runs the real entry point end to end. It writes a small panel design on the event thread, resets
 * the injector, and calls main with the file path. It then polls the designer from the injector
 * until its renderer holds a thing, and checks that the main frame is showing and a config file
 * was written. Cleanup always stops animation, disposes every window and resets the injector.
 */
package com.melrivel.designer;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.PDAFileCreator;
import com.melrivel.guice.Guicer;
import com.melrivel.io.PDWriter;
import com.melrivel.utils.dirs.DataDirs;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the program through its main with a design file argument, on an empty data directory;
 * needs a display (xvfb-run).
 */
class JDesignerMainTest {

    @TempDir
    Path dataDir;

    @Test
    void mainOpensTheWindowAndRendersTheDesignGivenAsItsArgument() throws Exception {
        // Skipped, not failed, on a headless machine.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        DataDirs.setOverrideDataDir(dataDir.toString());
        File design = dataDir.resolve("panel.pda").toFile();
        SwingUtilities.invokeAndWait(() -> assertTrue(PDWriter.writePD(
                PDAFileCreator.createPanel("Panel", "P1", "Cold Rolled Steel", 0.06, 10.0, 6.0),
                design.getPath(), PDWriter.WRITE_REASON.OTHER)));
        // a fresh injector, so the designer is not one another test already started
        Guicer.initDesignerGuicer();

        JDesigner.main(new String[] {design.getPath()});
        AtomicReference<JDesigner> designer = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> designer.set(Guicer.make(JDesigner.class)));
        try {
            boolean loaded = false;
            // Checks every 200 ms for up to 60 000 ms, about 300 tries at most, and stops as soon
            // as something is rendered.
            for (long end = System.currentTimeMillis() + 60_000; !loaded && System.currentTimeMillis() < end; Thread.sleep(200)) {
                AtomicReference<Boolean> present = new AtomicReference<>(false);
                // Swing state is read on the event thread; the result comes out through the
                // AtomicReference.
                SwingUtilities.invokeAndWait(() -> present.set(designer.get().getRenderer().getThingToRender().isPresent()));
                loaded = present.get();
            }
            assertTrue(loaded, "the design was not loaded after the first render");
            assertTrue(designer.get().getMainFrame().isShowing());
            // The data directory started empty, so a non-empty file means startup wrote one.
            assertTrue(Config.getFileForConfig().length() > 0, "the missing config was not written with defaults");
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                designer.get().getEditor3D().stopAnimating();
                for (Window window : Window.getWindows()) {
                    window.dispose();
                }
            });
            // A fresh injector again, so later tests do not receive this designer.
            Guicer.initDesignerGuicer();
        }
    }
}
