package com.melrivel.designer;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.melrivel.config.Config;
import com.melrivel.guice.Guicer;
import com.melrivel.utils.dirs.DataDirs;

import java.awt.GraphicsEnvironment;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the program as its main does, without the startup dialogs; needs a display (xvfb-run).
 */
class JDesignerStartTest {

    @TempDir
    Path dataDir;

    @Test
    void theMainWindowOpensAndReportsStartupOnceThe3DEditorHasRendered() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        DataDirs.setOverrideDataDir(dataDir.toString());
        CountDownLatch started = new CountDownLatch(1);
        JDesigner[] designer = new JDesigner[1];
        SwingUtilities.invokeAndWait(() -> {
            Config.Instance().readConfig(Config.getFileForConfig());
            designer[0] = Guicer.make(JDesigner.class);
            designer[0].addStartupCompleteListener(jd -> started.countDown());
        });

        assertTrue(started.await(60, TimeUnit.SECONDS), "the 3D editor never rendered");
        assertTrue(designer[0].getMainFrame().isShowing());
        SwingUtilities.invokeAndWait(() -> designer[0].getMainFrame().dispose());
    }
}
