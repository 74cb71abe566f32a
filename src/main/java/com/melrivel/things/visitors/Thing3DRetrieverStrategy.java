/*
 * A visitor strategy that remembers the Thing3D whose ID equals the given string. It can be set to
 * follow only connections whose attachment and child both exist.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;

public class Thing3DRetrieverStrategy implements Thing3DVisitorStrategy
{
  private final String ID;
  private Thing3D thing3D;
  private final boolean existingOnly;
  
  public Thing3DRetrieverStrategy(String ID, boolean existingOnly)
  {
    this.ID = ID;
    this.existingOnly = existingOnly;
    this.thing3D = null;
  }
  
  @Override
  public void actOn(Thing3D thing3DToVisit) 
  {
    if (thing3DToVisit.getID().equals(ID))
    {
      // Overwritten on every match, so after a walk it holds the last matching Thing3D visited, or
      // null if none matched.
      thing3D = thing3DToVisit;
    }
  }

  @Override
  public boolean followThisConnection(IsAttachment connection) 
  {
    // With existingOnly false, every connection offered is followed.
    return (!existingOnly || (connection.isExist() && connection.getChild().isExist()));
  }
  
  public Thing3D getThing3D()
  {
    return thing3D;
  }
  
}
