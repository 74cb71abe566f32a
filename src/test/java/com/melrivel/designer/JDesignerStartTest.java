/*
 * Starts the whole designer once for the class and drives it through Swing the way a user would:
 * dragging in the 3D editor, entering measure mode, opening a missing file, and using Open, Open
 * by Rev and Save. The designer, its temporary data directory and the startup flag are static
 * state set up once in start, so every test works against the same window. Actions that open modal
 * dialogs are started with invokeLater, and the test thread finds those dialogs through
 * waitForDialogWith and answers or disposes them on the event thread. An empty invokeAndWait
 * serves as a barrier so that queued event-thread work finishes before each assertion.
 */
package com.melrivel.designer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.melrivel.config.Config;
import com.melrivel.files.IFileManager;
import com.melrivel.guice.Guicer;
import com.melrivel.things.Assembly;
import com.melrivel.utils.AWTUtils;
import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.viewer.actions.LoadEnclosureAction;
import com.melrivel.viewer.actions.LoadEnclosureByRevAction;
import com.melrivel.viewer.actions.SaveEnclosureAction;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Editor3DPanelTool;
import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts the program as its main does, without the startup dialogs; needs a display (xvfb-run).
 */
class JDesignerStartTest {

    /**
     * Built once in start and shared by every test; close disposes its main frame.
     */
    private static JDesigner designer;
    /**
     * True only if the first render was reported within 60 seconds; the first test asserts it
     * rather than letting start fail.
     */
    private static boolean started;
    /**
     * Fresh temporary directory that serves as the program's data directory and holds every file
     * the tests create.
     */
    private static Path dataDir;

    @BeforeAll
    static void start() throws Exception {
        // An assumption failing here skips every test in the class on a headless machine.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        dataDir = Files.createTempDirectory("designer");
        // The override is set before the config is read and the designer is built, so neither uses
        // the real data directory.
        DataDirs.setOverrideDataDir(dataDir.toString());
        CountDownLatch firstRender = new CountDownLatch(1);
        // Construction and listener registration run in one event-thread task, with the listener
        // added as soon as the designer exists.
        SwingUtilities.invokeAndWait(() -> {
            Config.Instance().readConfig(Config.getFileForConfig());
            designer = Guicer.make(JDesigner.class);
            designer.addStartupCompleteListener(jd -> firstRender.countDown());
        });
        // await returns false on timeout instead of throwing, so a slow first render does not make
        // start itself fail.
        started = firstRender.await(60, TimeUnit.SECONDS);
    }

    @AfterAll
    static void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> designer.getMainFrame().dispose());
    }

    @Test
    void theMainWindowOpensAndReportsStartupOnceThe3DEditorHasRendered() {
        assertTrue(started, "the 3D editor never rendered");
        assertTrue(designer.getMainFrame().isShowing());
    }

    @Test
    void draggingWithTheLeftButtonInThe3DEditorTurnsTheViewAroundItsLookPoint() throws Exception {
        Camera camera = designer.getEditor3D().getCamera();
        // Cloned so the baseline stays fixed even if the viewpoint updates this same array in
        // place.
        double[] before = camera.getProperties().getCurrentViewPoint().getCameraPoint().clone();
        double distance = camera.getZoomDistance();
        Component canvas = (Component) designer.getEditor3D().getCanvas().getGLDrawable();

        SwingUtilities.invokeAndWait(() -> {
            long now = System.currentTimeMillis();
            // A press at (100, 100) and a drag to (140, 100) move the mouse 40 pixels right with
            // the left button held.
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, 100, 100, 1, false, MouseEvent.BUTTON1));
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, now + 10, InputEvent.BUTTON1_DOWN_MASK, 140, 100, 1, false, MouseEvent.BUTTON1));
        });
        // The editor hands mouse events on to its mode 100 ms later.
        for (int i = 0; i < 50 && Arrays.equals(before, camera.getProperties().getCurrentViewPoint().getCameraPoint()); i++) {
            // Each round sleeps 100 ms, then runs an empty event-thread task so that all work
            // queued by then has run; 50 rounds allow about 5 seconds.
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> { });
        }

        double[] after = camera.getProperties().getCurrentViewPoint().getCameraPoint();
        assertFalse(Arrays.equals(before, after), "the view did not turn");
        // Turning about the look point moves the camera but keeps its distance from that point, so
        // the zoom distance must match to within 1e-6.
        assertEquals(distance, camera.getZoomDistance(), 1e-6);
    }

    @Test
    void enteringMeasureModeSetsTheToolFieldsOnTheEventThread() throws Exception {
        Editor3D editor = designer.getEditor3D();
        // The magnitude field follows its label in the tool's panel.
        JTextField magnitude = (JTextField) ((Editor3DPanelTool) editor.getContextBar()
                .getTool(Tool.TOOL_TYPE.MEASURE_CONTEXT)).getComponent().getComponent(1);
        // Document listeners run on the thread that changes the document, so this records where
        // the first insert happened; later inserts cannot change a future that is already
        // completed.
        CompletableFuture<Boolean> setOnEventThread = new CompletableFuture<>();
        magnitude.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { setOnEventThread.complete(SwingUtilities.isEventDispatchThread()); }
            public void removeUpdate(DocumentEvent e) { }
            public void changedUpdate(DocumentEvent e) { }
        });

        // The action itself runs on the event thread, so an insert reported on another thread was
        // made by work the action passed elsewhere.
        SwingUtilities.invokeAndWait(() -> editor.getActionManager().getMeasureModeAction()
                .actionPerformed(new ActionEvent(magnitude, ActionEvent.ACTION_PERFORMED, "")));

        // Fields set from two threads at once can both insert into one emptied field.
        assertTrue(setOnEventThread.get(10, TimeUnit.SECONDS), "the magnitude was set off the event thread");
    }

    @Test
    void theMessagesForAFileThatCannotBeOpenedAreShownOnTheEventThread() throws Exception {
        // The shared Config's testing flag is saved here and restored in finally, because this
        // test switches it off.
        boolean testing = Config.Instance().isTesting();
        AtomicReference<Thread> edt = new AtomicReference<>();
        // Captures the event dispatch thread so the test thread can inspect its stack.
        SwingUtilities.invokeAndWait(() -> edt.set(Thread.currentThread()));
        try {
            Config.Instance().setTesting(false);
            IFileManager fileManager = Guicer.make(IFileManager.class);
            // This file was never created in the fresh data directory, so loading it fails.
            fileManager.setSaveFile(dataDir.resolve("missing.pda").toFile());
            CountDownLatch loaded = new CountDownLatch(1);
            SwingUtilities.invokeAndWait(() -> fileManager.loadFile(OptionalInt.empty(), Optional.empty(), Optional.of(loaded)));
            // each "File I/O Error" message: is the event thread the one showing it; then it is closed
            List<Boolean> onEdt = new ArrayList<>();
            // Polls until the latch handed to loadFile reaches zero or 60 seconds pass, checking
            // the open windows every 200 ms.
            for (long end = System.currentTimeMillis() + 60_000; !loaded.await(200, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end;) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && "File I/O Error".equals(((JDialog) w).getTitle())) {
                        // A JOptionPane frame on the event thread's stack means that thread is
                        // inside the call that shows the message; disposing it on the event thread
                        // keeps the next scan from counting it again.
                        onEdt.add(Arrays.stream(edt.get().getStackTrace()).anyMatch(e -> e.getClassName().equals("javax.swing.JOptionPane")));
                        SwingUtilities.invokeAndWait(w::dispose);
                    }
                }
            }
            // Exactly two messages are expected, both shown from the event thread.
            assertEquals(List.of(true, true), onEdt);
        } finally {
            Config.Instance().setTesting(testing);
        }
    }

    @Test
    void cancellingTheRevisionPromptOfOpenByRevKeepsTheSaveFile() throws Exception {
        IFileManager fileManager = Guicer.make(IFileManager.class);
        File kept = dataDir.resolve("kept.pda").toFile();
        File chosen = Files.createFile(dataDir.resolve("chosen.pda")).toFile();
        fileManager.setSaveFile(kept);
        // With nothing to save, no save question comes before the file chooser the test waits for.
        fileManager.setNeedsSaving(false);
        // invokeLater is used because the action waits in modal dialogs that this thread has to
        // answer; invokeAndWait would block it.
        SwingUtilities.invokeLater(() -> new LoadEnclosureByRevAction(designer).actionPerformed(null));

        // the file chooser approves another design, then the revision prompt is closed as cancelled
        JDialog chooser = waitForDialogWith(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            JFileChooser fc = AWTUtils.getAllComponents(chooser, JFileChooser.class).get(0);
            fc.setSelectedFile(chosen);
            fc.approveSelection();
        });
        JDialog prompt = waitForDialogWith(JOptionPane.class);
        // Disposing the prompt closes it without an answer; the empty task after it waits for the
        // action's remaining event-thread work.
        SwingUtilities.invokeAndWait(prompt::dispose);
        SwingUtilities.invokeAndWait(() -> { });

        // else a later Save writes the open design over the chosen file
        assertEquals(kept, fileManager.getSaveFile());
    }

    @Test
    void decliningToSaveAndCancellingOpenOrOpenByRevKeepsTheDesignMarkedUnsaved() throws Exception {
        boolean testing = Config.Instance().isTesting();
        IFileManager fileManager = Guicer.make(IFileManager.class);
        List<Boolean> unsaved = new ArrayList<>();
        try {
            Config.Instance().setTesting(false);
            // Open and Open by Rev go through the same steps, and their results are asserted
            // together afterwards, so a failure in one does not hide the other.
            for (Runnable open : List.<Runnable>of(() -> new LoadEnclosureAction(designer).actionPerformed((ActionEvent) null),
                    () -> new LoadEnclosureByRevAction(designer).actionPerformed(null))) {
                // Marked unsaved before each action so that the save question appears.
                fileManager.setNeedsSaving(true);
                SwingUtilities.invokeLater(open);

                // the user answers No to saving, then cancels the file chooser
                JDialog ask = waitForDialogWith(JOptionPane.class);
                SwingUtilities.invokeAndWait(() -> AWTUtils.getAllComponents(ask, JButton.class).stream()
                        .filter(b -> "No".equals(b.getText())).findFirst().get().doClick(0));
                JDialog chooser = waitForDialogWith(JFileChooser.class);
                SwingUtilities.invokeAndWait(() -> AWTUtils.getAllComponents(chooser, JFileChooser.class).get(0).cancelSelection());
                SwingUtilities.invokeAndWait(() -> { });
                unsaved.add(fileManager.isNeedsSaving());
            }
        } finally {
            // Reset in finally so the designer does not ask about saving in later tests or when it
            // is closed.
            fileManager.setNeedsSaving(false);
            Config.Instance().setTesting(testing);
        }

        // else the edits are lost when the program closes or another design opens, without a prompt
        assertEquals(List.of(true, true), unsaved);
    }

    @Test
    void plainSaveWritesTheDesignToItsOwnFileWithoutAskingForAnother() throws Exception {
        IFileManager fileManager = Guicer.make(IFileManager.class);
        // Loads a new Assembly named Box on the event thread to give Save a design to write.
        SwingUtilities.invokeAndWait(() -> fileManager.loadAssembly(new Assembly("Box")));
        File current = dataDir.resolve("current.pda").toFile();
        // current.pda does not yet exist in the fresh directory, so its appearance shows that the
        // save happened.
        fileManager.setSaveFile(current);
        SwingUtilities.invokeLater(() -> new SaveEnclosureAction(designer).actionPerformed(null));

        List<Window> choosers = new ArrayList<>();
        // Polls every 200 ms for up to 10 seconds and stops as soon as the file exists or a file
        // chooser is seen; any chooser found is disposed afterwards so it cannot hold up the event
        // thread.
        for (long end = System.currentTimeMillis() + 10_000; !current.exists() && choosers.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(200)) {
            Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()
                    && !AWTUtils.getAllComponents((JDialog) w, JFileChooser.class).isEmpty()).forEach(choosers::add);
        }
        for (Window w : choosers) {
            SwingUtilities.invokeAndWait(w::dispose);
        }
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(choosers.isEmpty(), "Save asked for a new file");
        // length returns 0 for a missing file, so this also fails when nothing was written.
        assertTrue(current.length() > 0, "the design was not written to its file");
    }

    /**
     * Polls every 200 ms for up to 30 seconds and returns the first showing JDialog that contains
     * a component of the given class, throwing AssertionError if none appears; the sleep is the
     * loop's update step, so it runs only after a scan finds nothing.
     */
    private static JDialog waitForDialogWith(Class<?> content) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; Thread.sleep(200)) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && !AWTUtils.getAllComponents((JDialog) w, content).isEmpty()) {
                    return (JDialog) w;
                }
            }
        }
        throw new AssertionError("no dialog with a " + content.getSimpleName() + " was shown");
    }
}
