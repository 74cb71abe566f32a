/*
 * Callback contract for ThingVisitor: actOn handles each Thing reached, and followThisAttachment
 * decides which attachments are followed.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.thing2d.flatpattern.BadBendException;

import java.util.function.Predicate;

public interface ThingVisitorStrategy {

    void actOn(Thing thingToVisit) throws BadBendException;

    boolean followThisAttachment(IsAttachment attachment);

    /**
     * Judges a Thing by its parent attachment, for use as a stream filter.
     */
    default Predicate<Thing> getAttachmentFilters(){
        return t -> followThisAttachment(t.getParentAttachment());
    }

}
