package com.melrivel.things.visitors;

import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.thing2d.flatpattern.BadBendException;

import java.util.function.Predicate;

/*
 *   Strategy used by the visitors: actOn() is called for each visited Thing3D and
 *   followThisConnection() decides which connections are followed.
 */
public interface Thing3DVisitorStrategy
{
  /**
   * Lets callers pass a plain Thing; anything that is not a Thing3D is ignored.
   */
  default void actOn(Thing thing)
  {
    if (thing instanceof Thing3D)
    {
      actOn((Thing3D)thing);
    }
  }
  public void actOn(Thing3D thing3DToVisit) throws BadBendException;
  public boolean followThisConnection(IsAttachment connection);
  
  default Predicate<Thing3D> getAttachmentFilters()
  {
    // Applies followThisConnection to the Thing's own parent attachment, so the visitor can filter
    // nodes instead of connections.
    return t -> followThisConnection(t.getParentAttachment());
  }
  
  /**
   * Hooks with empty defaults; storeAt is called when a destination is reached and onBranchVisited
   * after all of a node's children are done.
   */
  default void onBranchVisited(Thing3D thing3DToVisit, int currentDepth) {}
  
  default void storeAt(int currentDepth) {}
  default void restoreAt(int currentDepth) {}
}
