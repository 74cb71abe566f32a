package com.melrivel.things.attachments;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.utils.TemplateBuilder;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class ConnectableTest {

    @Test
    void anAttachmentPlacedThroughABendWithNoSeamAboveItLandsInThatBend() {
        PathBend bend = new PathBend();
        bend.setFlats(bend.createFlats());
        Connectable placement = new AbsoluteChoicePlacement(bend, new PathBend());
        Attachment2D attachment = new Attachment2D(0d, 0d, 0d, bend.getParser());

        assertTimeoutPreemptively(Duration.ofSeconds(10),
                () -> placement.placeAttachment2DsInParentPathFace(attachment, Connectable.CONNECTION_TYPE.FLAT));

        assertTrue(bend.getFlats().getAttachment2Ds().contains(attachment));
    }

    @Test
    void aSeamWithNoExistenceCopiesWithNoExistence() {
        Seam seam = ThingExplorer.streamProperThingsFrom(TemplateBuilder.buildLBracket(3, 4, 6))
                .filter(Thing3D.class::isInstance)
                .flatMap(t -> ((Thing3D) t).getChildConnections().stream())
                .filter(Seam.class::isInstance).map(Seam.class::cast)
                .findFirst().get();

        assertNull(seam.copy().getExist());
    }
}
