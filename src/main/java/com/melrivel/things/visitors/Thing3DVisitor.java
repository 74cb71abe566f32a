/*
 * Walks an assembly and hands each Thing3D reached to a strategy. Three of the walks stream from a
 * starting Thing3D through an attachment predicate that drops null attachments and childless
 * attachments before asking the strategy's followThisConnection. The fourth uses a PathFinder and
 * visits only the nodes on the paths from the common parent of two Thing3Ds down to each of them.
 */
package com.melrivel.things.visitors;

import com.melrivel.logger.Logger;
import com.melrivel.things.ITransformable;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.structure.PathFinder;
import com.melrivel.things.utils.StreamFilters;

import java.util.Optional;
import java.util.function.Predicate;

/*
 * Visits the Thing3Ds of an assembly, calling the given Strategy's actOn() on each of them.
 * The Strategy's followThisConnection() decides which attachments are followed.
 */
public class Thing3DVisitor
{

  public static void visit(Thing3DVisitorStrategy strategy, Thing3D thing3D)
  {
    // The null checks run first, so followThisConnection is never called with a null attachment or
    // with one whose child is null.
    Predicate<IsAttachment> attachmentFilter = a -> ((null != a) 
              && (null != a.getChild())
              && (strategy.followThisConnection(a)));
    
    // Non-transient things are streamed whether or not they exist; visitExisting below restricts
    // the walk to existing ones.
    thing3D.getNonTransientThingStream(attachmentFilter)
            .streamThings()
            .filter(streamThing -> streamThing instanceof Thing3D)
            .forEach(streamThing -> strategy.actOn(streamThing));
  }

  public static void visitExisting(Thing3DVisitorStrategy strategy, Thing3D thing3D)
  {
    Predicate<IsAttachment> attachmentFilter = a -> ((null != a)
            && (null != a.getChild())
            && (strategy.followThisConnection(a)));

    thing3D.streamExistingNonTransient(attachmentFilter)
            .filter(Thing3D.class::isInstance)
            .forEach(strategy::actOn);
  }
  
  public static void visitPartOnly(Thing3DVisitorStrategy strategy, Part part)
  {
    // Two attachment predicates are passed to the stream: the part-only one built from the given
    // part, and the null-safe strategy predicate.
    Predicate<IsAttachment> partOnlyAttachmentFilter = StreamFilters.partOnlyFilter(part);
    Predicate<IsAttachment> attachmentFilter = a -> ((null != a)
            && (null != a.getChild())
            && (strategy.followThisConnection(a)));

    part.getNonTransientThingStream(partOnlyAttachmentFilter, attachmentFilter)
            .streamThings()
            .filter(streamThing -> streamThing instanceof Thing3D)
            .forEach(streamThing -> strategy.actOn(streamThing));
  }
  
  public static void visit(Thing3DVisitorStrategy strategy, Thing3D source, Thing3D destination)
  {
    PathFinder pathFinder = PathFinder.findPathBetween(source, destination);
    
    Optional<ITransformable> oCommonParent = pathFinder.getCommonParent();
    // A missing common parent is only logged; the walk still continues over whatever the two path
    // streams contain.
    if (!oCommonParent.isPresent())
    {
      Logger.getInstance().addEntry("error", "No common parent was found between " +
              source.getDisplayName() + " and " + destination.getDisplayName());
    }
    
    // Each node is kept only if the strategy would follow its parent attachment, through the
    // default getAttachmentFilters. The source side is visited before the destination side.
    pathFinder.getCommonParentToSourceStream().stream()
            .filter(Thing3D.class::isInstance)
            .map(Thing3D.class::cast)
            .filter(strategy.getAttachmentFilters())
            .forEach(streamThing -> strategy.actOn(streamThing));
    
    pathFinder.getCommonParentToDestinationStream().stream()
            .filter(Thing3D.class::isInstance)
            .map(Thing3D.class::cast)
            .filter(strategy.getAttachmentFilters())
            .forEach(streamThing -> strategy.actOn(streamThing));
  }
}
