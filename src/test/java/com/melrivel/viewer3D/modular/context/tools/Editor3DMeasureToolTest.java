package com.melrivel.viewer3D.modular.context.tools;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.melrivel.config.Config;
import com.melrivel.designer.JDesigner;
import com.melrivel.guice.Guicer;
import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Editor3DPanelTool;
import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.junit.jupiter.api.Test;

/**
 * Starts the program as its main does, without the startup dialogs; needs a display (xvfb-run).
 */
class Editor3DMeasureToolTest {

    @Test
    void enteringMeasureModeSetsTheToolFieldsOnTheEventThread() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        DataDirs.setOverrideDataDir(Files.createTempDirectory("designer").toString());
        // a fresh injector, so the designer is not one another test already started
        Guicer.initDesignerGuicer();
        CountDownLatch firstRender = new CountDownLatch(1);
        AtomicReference<JDesigner> designer = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            Config.Instance().readConfig(Config.getFileForConfig());
            designer.set(Guicer.make(JDesigner.class));
            designer.get().addStartupCompleteListener(jd -> firstRender.countDown());
        });
        try {
            assertTrue(firstRender.await(60, TimeUnit.SECONDS), "the 3D editor never rendered");
            Editor3D editor = designer.get().getEditor3D();
            // The magnitude field follows its label in the tool's panel.
            JTextField magnitude = (JTextField) ((Editor3DPanelTool) editor.getContextBar()
                    .getTool(Tool.TOOL_TYPE.MEASURE_CONTEXT)).getComponent().getComponent(1);
            CompletableFuture<Boolean> setOnEventThread = new CompletableFuture<>();
            magnitude.getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) { setOnEventThread.complete(SwingUtilities.isEventDispatchThread()); }
                public void removeUpdate(DocumentEvent e) { }
                public void changedUpdate(DocumentEvent e) { }
            });

            SwingUtilities.invokeAndWait(() -> editor.getActionManager().getMeasureModeAction()
                    .actionPerformed(new ActionEvent(magnitude, ActionEvent.ACTION_PERFORMED, "")));

            // Fields set from two threads at once can both insert into one emptied field.
            assertTrue(setOnEventThread.get(10, TimeUnit.SECONDS), "the magnitude was set off the event thread");
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                designer.get().getEditor3D().stopAnimating();
                for (Window window : Window.getWindows()) {
                    window.dispose();
                }
            });
            Guicer.initDesignerGuicer();
        }
    }
}
