/*
 * Redraws every 3D thing reached from a starting thing and aligns each thick face's texturer with
 * the given layer draw options. performOn chooses which descendants to visit through stream
 * filters, and actOn does the work on each one.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.flatpattern.BadBendException;
import com.melrivel.things.utils.StreamFilters;
import com.melrivel.viewer2D.GraphicTexturer;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.util.function.Predicate;

public class RedrawWithSyncDrawOptionsVisitor {

    public static void performOn(Thing3D thingToVisit, LayerDrawOptions drawOptions) {
        Predicate<IsAttachment> attachmentFilter = StreamFilters.isNonVirtualAttachmentFilter();
        // For a part, a second filter built from that part narrows the stream further; both
        // branches skip virtual attachments.
        if (thingToVisit instanceof Part) {
            Part part = (Part) thingToVisit;
            Predicate<IsAttachment> partOnlyFilter = StreamFilters.partOnlyFilter(part);

            part.streamExisting(partOnlyFilter, attachmentFilter).forEach((child) -> actOn(child, drawOptions));
        } else {
            thingToVisit.streamExisting(attachmentFilter).forEach((child) -> actOn(child, drawOptions));
        }
    }

    /**
     * BadBendException must be unchecked, because this method is called from forEach lambdas that
     * do not catch it. Things that are not 3D are left untouched, and a face without a texturer is
     * still redrawn.
     */
    private static void actOn(Thing thingToVisit, LayerDrawOptions drawOptions) throws BadBendException {
        if (thingToVisit instanceof Thing3D) {
            Thing3D thing3DToVisit = (Thing3D) thingToVisit;
            thing3DToVisit.redrawDispLists();

            if (thingToVisit instanceof ThickFace) {
                ThickFace face = (ThickFace) thingToVisit;
                GraphicTexturer texturer = face.getTexturer();
                if (null != texturer) {
                    texturer.syncDrawOptionsWith(drawOptions);
                }
            }
        }
    }
}
