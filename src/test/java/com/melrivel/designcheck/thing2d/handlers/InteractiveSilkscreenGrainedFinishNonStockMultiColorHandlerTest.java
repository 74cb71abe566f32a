/*
 * Drives the silkscreen handler's interactive fix on a real panel face. A graphic added to the
 * face becomes the subject of a result. The handler's content pane is built with the digital print
 * and powder coat option already selected. handleResult then runs while a Swing timer closes the
 * dialogs it opens, and the test asserts that the face now uses direct colour printing.
 */
package com.melrivel.designcheck.thing2d.handlers;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing2d.results.SilkscreenGrainedFinishNonStockMultiColorResult;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.TemplateBuilder;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

class InteractiveSilkscreenGrainedFinishNonStockMultiColorHandlerTest {

    /**
     * Walks the component tree depth first and selects every toggle button whose text equals
     * buttonText; a matching button is not searched further, and any other container is searched
     * recursively.
     */
    private static void select(Container panel, String buttonText) {
        for (Component c : panel.getComponents()) {
            if (c instanceof JToggleButton && buttonText.equals(((JToggleButton) c).getText())) {
                ((JToggleButton) c).setSelected(true);
            } else if (c instanceof Container) {
                select((Container) c, buttonText);
            }
        }
    }

    @Test
    void switchingToDigitalPrintAndPowderCoatSwitchesTheFaceOfTheFlaggedSilkscreen() throws Exception {
        Config.Instance().setTesting(true);
        ThickFace face = ThingExplorer.findFacesWithName(TemplateBuilder.buildPanel(4.0, 3.0), "Panel Face").get(0);
        SilkscreenGrainedFinishNonStockMultiColorResult result = new SilkscreenGrainedFinishNonStockMultiColorResult();
        result.addErrorSubject(TemplateBuilder.addRectangle(face, PathType.GRAPHIC, new double[] {1.0, 1.0}, 0.5, 0.5, false));
        InteractiveSilkscreenGrainedFinishNonStockMultiColorHandler handler = new InteractiveSilkscreenGrainedFinishNonStockMultiColorHandler(EditorFactory.createFaceEditor(face, 1000, 1000)) {
            @Override
            public JPanel createHandlerContentPane(DesignCheckResult r) {
                // Overriding the pane builder makes the choice on the very pane the handler goes
                // on to use, with no user click.
                JPanel content = super.createHandlerContentPane(r);
                select(content, "Switch To Digital Print And Powder Coat");
                return content;
            }
        };
        // answers the powder coat dialog that the switch opens
        Timer closer = new Timer(200, e -> {
            // Each tick runs on the event thread every 200 ms until the timer is stopped, and it
            // disposes every showing dialog, not only the powder coat one.
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing()) {
                    w.dispose();
                }
            }
        });
        closer.start();
        // Stopping the timer in finally keeps it from closing later dialogs if handleResult
        // throws.
        try {
            handler.handleResult(result);
        } finally {
            closer.stop();
        }

        assertTrue(face.isDirectColorPrinting(false));
    }
}
