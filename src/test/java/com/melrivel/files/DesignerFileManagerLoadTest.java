package com.melrivel.files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.melrivel.config.Config;
import com.melrivel.designer.JDesigner;
import com.melrivel.guice.Guicer;
import com.melrivel.utils.dirs.DataDirs;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads a missing file in the started program; needs a display (xvfb-run).
 */
class DesignerFileManagerLoadTest {

    @TempDir
    Path dataDir;

    @Test
    void theMessagesForAFileThatCannotBeOpenedAreShownOnTheEventThread() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        DataDirs.setOverrideDataDir(dataDir.toString());
        Guicer.initDesignerGuicer();
        boolean testing = Config.Instance().isTesting();
        AtomicReference<Thread> edt = new AtomicReference<>();
        CountDownLatch firstRender = new CountDownLatch(1);
        SwingUtilities.invokeAndWait(() -> {
            edt.set(Thread.currentThread());
            Config.Instance().readConfig(Config.getFileForConfig());
            Guicer.make(JDesigner.class).addStartupCompleteListener(jd -> firstRender.countDown());
        });
        try {
            assertTrue(firstRender.await(60, TimeUnit.SECONDS), "the 3D editor never rendered");
            Config.Instance().setTesting(false);
            IFileManager fileManager = Guicer.make(IFileManager.class);
            fileManager.setSaveFile(dataDir.resolve("missing.pda").toFile());
            CountDownLatch loaded = new CountDownLatch(1);
            SwingUtilities.invokeAndWait(() -> fileManager.loadFile(OptionalInt.empty(), Optional.empty(), Optional.of(loaded)));
            // each "File I/O Error" message: is the event thread the one showing it; then it is closed
            List<Boolean> onEdt = new ArrayList<>();
            for (long end = System.currentTimeMillis() + 60_000; !loaded.await(200, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end;) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && "File I/O Error".equals(((JDialog) w).getTitle())) {
                        onEdt.add(Arrays.stream(edt.get().getStackTrace()).anyMatch(e -> e.getClassName().equals("javax.swing.JOptionPane")));
                        SwingUtilities.invokeAndWait(w::dispose);
                    }
                }
            }
            assertEquals(List.of(true, true), onEdt);
        } finally {
            Config.Instance().setTesting(testing);
            SwingUtilities.invokeAndWait(() -> {
                Guicer.make(JDesigner.class).getEditor3D().stopAnimating();
                for (Window window : Window.getWindows()) {
                    window.dispose();
                }
            });
            Guicer.initDesignerGuicer();
        }
    }
}
