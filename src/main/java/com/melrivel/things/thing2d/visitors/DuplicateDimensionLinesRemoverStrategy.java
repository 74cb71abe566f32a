/*
 * Walks 3D things and removes duplicated dimension lines from the 2D content they carry. For a
 * ThickFace that content is its flats. For a Part it is every view and every existing dimensioned
 * view, each handed to DuplicateDimensionLinesRemover.removeDuplicationIn. Any other kind of 3D
 * thing is passed over. Which connections the walk crosses is decided by followThisConnection.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionedviews.IsDimensionedView;
import com.melrivel.things.thing2d.flatpattern.BadBendException;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.things.visitors.Thing3DVisitorStrategy;

class DuplicateDimensionLinesRemoverStrategy implements Thing3DVisitorStrategy {
    @Override
    public void actOn(Thing3D thing3DToVisit) throws BadBendException {
        if (thing3DToVisit instanceof ThickFace) {
            DuplicateDimensionLinesRemover.removeDuplicationIn(((ThickFace) thing3DToVisit).getFlats());
        }
        else if (thing3DToVisit instanceof Part) {
            for(ViewThing3D viewThing3D : ((Part) thing3DToVisit).getAllViewThing3Ds()) {
                DuplicateDimensionLinesRemover.removeDuplicationIn(viewThing3D);
            }

            for(IsDimensionedView dimView : ((Part) thing3DToVisit).getDimensionedViewManager().getAllExistingDimensionedViews()) {
                // The cast requires each existing dimensioned view to also be a Thing2D; one that
                // is not would throw ClassCastException.
                DuplicateDimensionLinesRemover.removeDuplicationIn((Thing2D) dimView);
            }
        }
    }

    @Override
    public boolean followThisConnection(IsAttachment connection) {
        // Null, non-existent and virtual connections are all refused, so only existing,
        // non-virtual links are walked.
        return connection != null && connection.isExist() && !connection.isVirtual();
    }
}
