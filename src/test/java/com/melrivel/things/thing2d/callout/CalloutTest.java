/*
 * Checks that a callout on a face's flats, with its attachment marked not on the same side, keeps
 * its text off the bottom both when first made and after remakeText2D is run with the face
 * transform.
 */
package com.melrivel.things.thing2d.callout;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.utils.TemplateBuilder;

import org.junit.jupiter.api.Test;

class CalloutTest {

    @Test
    void theTextOfATopSideCalloutStaysOnTopWhenTheFaceRemakesIt() throws Exception {
        // Testing mode is switched on in the shared Config singleton before the panel template is
        // built.
        Config.Instance().setTesting(true);
        ThickFace face = ThingExplorer.findFacesWithName(TemplateBuilder.buildPanel(4.0, 3.0), "Panel Face").get(0);
        Callout callout = new InteractiveCallout(face.getParser());
        new Attachment2D(face.getFlats(), callout, 1.0, 1.0, 0.0, face.getParser()).setOnSameSide(false);
        callout.makeText("A", "27");
        assertFalse(callout.getCalloutText().isOnBottom());

        callout.remakeText2D(face.getFaceTrans());
        assertFalse(callout.getCalloutText().isOnBottom());
    }
}
