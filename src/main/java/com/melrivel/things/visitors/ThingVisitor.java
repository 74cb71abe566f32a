package com.melrivel.things.visitors;

import com.melrivel.logger.Logger;
import com.melrivel.things.ITransformable;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.structure.PathFinder;
import com.melrivel.things.utils.StreamFilters;

import java.util.Optional;
import java.util.function.Predicate;

public class ThingVisitor {

    /**
     * Visits all nontransient Things on a Part, Accessory, etc, until children are no longer found.
     * <p>
     * This takes the Things returned by the {@link Thing#getNonTransientThingStream(Predicate)}
     * when looking for children and returns them to the visitor.
     *
     * @param strategy the thing visitor strategy
     * @param source   the starting Thing
     */
    public static void visit(ThingVisitorStrategy strategy, Thing source) {
        // Null attachments and attachments without a child are dropped before the strategy sees
        // them, so followThisAttachment never gets a null.
        Predicate<IsAttachment> attachmentFilter = a ->
                null != a && null != a.getChild() && strategy.followThisAttachment(a);
        // Every Thing the stream yields is passed to actOn, the source included if the stream
        // yields it.
        source.getNonTransientThingStream(attachmentFilter).streamThings().forEach(streamThing -> strategy.actOn(streamThing));
    }

    /**
     * Visits all nontransient Things on a Part's Faces and Hinges.
     * <p>
     * Visits only {@link Thing}s that are on the Part's {@link ThickFace}s and {@link Hinge}s.  Does not visit
     * things parented to an {@link Accessory} even if that {@link Accessory} was attached to a Face of the Part.  Does
     * not continue visiting {@link Thing}s parented to the Face via {@link Attachment2D}.
     *
     * @param strategy the thing visitor strategy
     * @param part     the starting Part
     */
    public static void visitPartOnly(ThingVisitorStrategy strategy, Part part) {
        // The part-only filter stops the walk at accessories and 2D attachments, and the
        // attachment filter adds the strategy's own choice.
        Predicate<IsAttachment> partOnlyFilter = StreamFilters.partOnlyFilter(part);
        Predicate<IsAttachment> attachmentFilter = a -> null != a && null != a.getChild()
                && strategy.followThisAttachment(a);
        part.getNonTransientThingStream(partOnlyFilter, attachmentFilter).streamThings().forEach(streamThing -> strategy.actOn(streamThing));
    }

    /**
     * Visits all nontransient Things on the paths from the common parent to source and to destination.
     * An error is logged if no common parent is found.
     *
     * @param strategy    the ThingVisitor Strategy
     * @param source      one end of the path
     * @param destination the other end of the path
     */
    public static void visit(ThingVisitorStrategy strategy, Thing source, Thing destination) {

        // The path is split into two legs: common parent to source and common parent to
        // destination.
        PathFinder pathFinder = PathFinder.findPathBetween(source, destination);
        Optional<ITransformable> oCommonParent = pathFinder.getCommonParent();
        // A missing common parent is only logged, not thrown; the two streams below still run on
        // whatever the finder returns.
        if(!oCommonParent.isPresent()){
            Logger.getInstance().addEntry("error","No common parent was found between " + source.getDisplayName() + " and " + destination.getDisplayName());
        }
        // Only Things are visited, because the path can hold other ITransformable items. The
        // strategy filter tests each Thing's parent attachment.
        pathFinder.getCommonParentToSourceStream()
                .stream()
                .filter(Thing.class::isInstance)
                .map(Thing.class::cast)
                .filter(strategy.getAttachmentFilters())
                .forEach(streamThing -> strategy.actOn(streamThing));
        // Any item on both legs, such as the common parent itself, may be passed to actOn twice.
        pathFinder.getCommonParentToDestinationStream()
                .stream()
                .filter(Thing.class::isInstance)
                .map(Thing.class::cast)
                .filter(strategy.getAttachmentFilters())
                .forEach(streamThing -> strategy.actOn(streamThing));
    }
}
