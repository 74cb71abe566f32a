/*
 * Checks two behaviours of FreeCallout. One is that a callout set up as the top-side free callout
 * tool would set it up keeps its text off the bottom while text is typed and remade. The other is
 * that unClone accepts a backup taken before any callout text was set.
 */
package com.melrivel.things.thing2d.callout;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.melrivel.config.Config;
import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.text2d.Text2D;

import java.awt.Font;

import org.junit.jupiter.api.Test;

class FreeCalloutTest {

    /** As the face editor's free callout tool starts one while the top side is shown. */
    private static FreeCallout topSideCallout(Parser p) {
        FreeCallout callout = new FreeCallout(p);
        // The attachment is marked not on the same side; the test expects that to leave isOnBottom
        // false.
        Attachment2D attach = new Attachment2D(new Thing2D(), callout, 1.0, 1.0, 0.0, p);
        attach.setOnSameSide(false);
        callout.setCalloutText(new Text2D("", new Font("Dialog", Font.PLAIN, 38), p));
        return callout;
    }

    @Test
    void theTextOfATopSideCalloutStaysOnTopWhileItIsTyped() {
        Config.Instance().setTesting(true);
        FreeCallout callout = topSideCallout(new Parser());
        assertFalse(callout.isOnBottom());

        callout.remakeText2D();
        assertFalse(callout.getCalloutText().isOnBottom());

        callout.setText("A1");
        callout.remakeText2D();
        assertFalse(callout.getCalloutText().isOnBottom());
        assertEquals("A1", callout.getText());
    }

    @Test
    void undoingAnEditOfACalloutWhoseTextIsNotYetReadRestoresIt() throws Exception {
        FreeCallout callout = new FreeCallout(new Parser());
        // The backup is taken before setCalloutText is ever called, so unClone has to restore from
        // a callout with no text set.
        FreeCallout backup = callout.backUpClone();

        assertDoesNotThrow(() -> callout.unClone(backup));
    }
}
