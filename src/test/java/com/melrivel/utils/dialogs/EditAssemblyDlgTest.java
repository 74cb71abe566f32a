/*
 * Drives the template parameter dialog on a real display, with a repeating Swing timer playing the
 * user. Each test builds the dialog and calls showModal inside invokeAndWait on the event thread,
 * so the timer ticks while the modal dialog pumps events. The tests cover three cases: a close
 * after OK fails a constraint returns null; OK on a dialog opened with a plain window and a title
 * returns the assembly; a close after a parameter edit returns null and restores the formula.
 * Every test is skipped when the environment is headless.
 */
package com.melrivel.utils.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.melrivel.formula.Constraint;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.things.Assembly;
import com.melrivel.utils.TemplateBuilder;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.RendererParent;
import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

/**
 * The template parameter editor; needs a display (xvfb-run).
 */
class EditAssemblyDlgTest {

    /**
     * Depth-first search that returns the first JButton whose text equals the given text exactly,
     * or null if there is none. Non-matching buttons are searched as containers too.
     */
    private static JButton findButton(Container container, String text) {
        for (Component child : container.getComponents()) {
            if (child instanceof JButton && text.equals(((JButton) child).getText())) {
                return (JButton) child;
            }
            if (child instanceof Container) {
                JButton found = findButton((Container) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void closingTheWindowAfterOkFailedOnAConstraintIsNotTakenAsOk() throws Exception {
        // assumeFalse marks the test as skipped rather than failed when there is no display.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Assembly panel = TemplateBuilder.buildPanel(4.0, 3.0);
        Parameter depth = new Parameter("Depth", "2");
        depth.setTemplate(true);
        panel.getParser().getParameterSet().add(depth);
        // Depth's formula 2 breaks "Depth < 1", so pressing OK must bring up the constraint
        // message.
        panel.getParser().getParameterSet().add(new Constraint("Depth < 1", "Depth must be under 1"));
        JFrame owner = new JFrame();
        // The renderer lives in an AtomicReference because the anonymous parent must return it,
        // yet Renderer3D can only be built once the parent exists.
        AtomicReference<Renderer3D> renderer = new AtomicReference<>();
        RendererParent parent = new RendererParent() {
            public Optional<Thread> backupFile() { return Optional.empty(); }
            public Window getParentAwtWindow() { return owner; }
            public Renderer3D getRenderer() { return renderer.get(); }
            public void repaintRenderer() { }
            public void addGLCanvas() { }
            public Editor3D getEditor3D() { return null; }
            public JFrame getMainFrame() { return owner; }
        };
        renderer.set(new Renderer3D(parent, new ActionEventNotifier(null)));
        // result starts as the panel, not null, so the final assertNull shows that showModal
        // really returned null.
        AtomicReference<Assembly> result = new AtomicReference<>(panel);
        SwingUtilities.invokeAndWait(() -> {
            EditAssemblyDlg dlg = new EditAssemblyDlg(panel, parent);
            AtomicInteger step = new AtomicInteger();
            // the user presses OK, dismisses the constraint message, then closes the window
            Timer user = new Timer(200, e -> {
                // Ticks that come while the dialog is not showing do nothing, whether before it
                // opens or after it closes.
                if (!dlg.isShowing()) {
                    return;
                }
                for (Window w : Window.getWindows()) {
                    // A showing constraint-error dialog is disposed first and the tick ends there,
                    // so the close step waits until the message is gone.
                    if (w.isShowing() && w instanceof JDialog && "Constraint Error".equals(((JDialog) w).getTitle())) {
                        w.dispose();
                        return;
                    }
                }
                // The first tick that reaches here presses OK and every later one sends a close.
                // The counter moves only on ticks when no error message is showing.
                if (step.getAndIncrement() == 0) {
                    // The click is queued with invokeLater, so the timer callback returns before
                    // OK's handler runs. doClick(0) presses with no hold time.
                    SwingUtilities.invokeLater(() -> findButton(dlg, "OK").doClick(0));
                } else {
                    // A WINDOW_CLOSING event imitates the title-bar close and goes through the
                    // dialog's window listeners.
                    dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING));
                }
            });
            user.start();
            result.set(dlg.showModal());
            user.stop();
        });
        owner.dispose();
        assertNull(result.get());
    }

    @Test
    void okOnTheDxfImportDefaultsOpenedOnAPlainWindowAcceptsTheValues() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Assembly panel = TemplateBuilder.buildPanel(4.0, 3.0);
        JFrame owner = new JFrame();
        // result starts as null here, so assertSame shows that showModal returned the very panel
        // it was given.
        AtomicReference<Assembly> result = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            // This constructor takes a plain owner window and a title, not the renderer parent
            // used in the first test.
            EditAssemblyDlg dlg = new EditAssemblyDlg(panel, owner, "DXF Import Defaults");
            AtomicInteger ticks = new AtomicInteger();
            // the user presses OK, and closes the window if the dialog is still up two seconds later
            Timer user = new Timer(200, e -> {
                if (!dlg.isShowing()) {
                    return;
                }
                // getAndIncrement runs on every showing tick. Tick 1 sees 0 and presses OK, and
                // ticks 2 to 10 see 1 to 9 and leave the counter at 2 to 10. Tick 11 sees 10,
                // leaves 11, and closes, about 2 s after OK.
                if (ticks.getAndIncrement() == 0) {
                    SwingUtilities.invokeLater(() -> findButton(dlg, "OK").doClick(0));
                } else if (ticks.get() > 10) {
                    dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING));
                }
            });
            user.start();
            result.set(dlg.showModal());
            user.stop();
        });
        owner.dispose();
        assertSame(panel, result.get());
    }

    @Test
    void closingTheWindowAfterEditingAParameterPutsItsFormulaBack() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Assembly panel = TemplateBuilder.buildPanel(4.0, 3.0);
        Parameter depth = new Parameter("Depth", "2");
        depth.setTemplate(true);
        panel.getParser().getParameterSet().add(depth);
        JFrame owner = new JFrame();
        AtomicReference<Assembly> result = new AtomicReference<>(panel);
        SwingUtilities.invokeAndWait(() -> {
            EditAssemblyDlg dlg = new EditAssemblyDlg(panel, owner, "DXF Import Defaults");
            // the user sets the depth to 5, then closes the window
            Timer user = new Timer(200, e -> {
                if (dlg.isShowing()) {
                    // The formula is changed on the Parameter object itself, not through the
                    // dialog's fields, and the close follows on the same tick.
                    depth.setFormula("5");
                    dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING));
                }
            });
            user.start();
            result.set(dlg.showModal());
            user.stop();
        });
        owner.dispose();
        assertNull(result.get());
        // The close must put the formula back to its value from before the dialog opened.
        assertEquals("2", depth.getFormula());
    }
}
