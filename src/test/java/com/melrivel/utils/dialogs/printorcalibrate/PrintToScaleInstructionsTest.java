package com.melrivel.utils.dialogs.printorcalibrate;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.melrivel.config.Config;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.Test;

/**
 * The print-to-scale instructions window; needs a display (xvfb-run).
 */
class PrintToScaleInstructionsTest {

    @Test
    void theInstructionsOpenWithTheirImageOnAnyMachine() {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Config.Instance().setNeverShowPrintToScaleInstructions(false);

        PrintToScaleInstructions instructions = new PrintToScaleInstructions();
        try {
            // the window is centred on its image, so the image must have been found
            assertNotNull(instructions.setPosition());
        } finally {
            instructions.dispose();
        }
    }
}
