/*
 * Runs the face-placement 2D checks over a face's flats. The one-argument checkThisFace builds a
 * checker manager from a factory supplied by Guicer and passes it to the two-argument form. That
 * form walks the flats' 2D things and lets a design-check strategy act on each one. It then
 * returns the results the strategy collected.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DCheckerManager;
import com.melrivel.designcheck.thing2d.Thing2DCheckerManagerFactory;
import com.melrivel.designcheck.thing2d.Thing2DDesignCheckStrategy;
import com.melrivel.guice.Guicer;
import com.melrivel.things.Thing3D;
import com.melrivel.things.snappoints.SnapPt;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;

import java.util.function.Predicate;

public class FacePlacementChecker extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof ThickFace) {
            ThickFace f = (ThickFace) thing3DToCheck;
            designCheckInfo.addResults(checkThisFace(f));
        }
    }

    public static DesignCheckResults checkThisFace(ThickFace face) {
        Thing2DCheckerManagerFactory factory = Guicer.make(Thing2DCheckerManagerFactory.class);
        // The manager is created on the face's current flats with the flag false.
        Thing2DCheckerManager checkerManager
                = factory.createFacePlacementChecker(face.getFlats(), false);
        return checkThisFace(face, checkerManager);
    }

    public static DesignCheckResults checkThisFace(ThickFace face, Thing2DCheckerManager checkerManager) {
         Thing2DDesignCheckStrategy checkerStrategy = new Thing2DDesignCheckStrategy(checkerManager, true);

        // Keeps only non-null attachments whose child is a Thing2D other than a SnapPt, so
        // snap-point children are filtered out here.
        Predicate<Attachment2D> attachmentFilter = a
                -> null != a
                && a.hasChild()
                && a.getChild() instanceof Thing2D
                && !(a.getChild() instanceof SnapPt);
        // Whether the walk goes through an attachment is left to the strategy itself.
        Predicate<Attachment2D> followAttachmentFilter = a -> checkerStrategy.followThisAttachment(a);
        face.getFlats().streamExistingNonTransientIn2D(attachmentFilter, followAttachmentFilter)
                         .forEach(checkerStrategy::actOn);

        return checkerStrategy.getDesignCheckResults();
    }
}
