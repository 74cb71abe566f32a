/*
 * A recursive walker over the child connections of a Thing3D graph that calls a strategy on each
 * node it reaches. visitThing3Ds acts on a node before its children and can stop at a destination,
 * while visitThing3DsDepthFirst acts on a node after its children. Both keep currentDepth as the
 * depth of the children being visited. Both follow a connection only when it has a child and the
 * strategy agrees. Children are taken last-first unless the reverse loop is switched off.
 * Destination and depth state live on the instance, and the static visit helpers build a new
 * visitor for each walk.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;

import java.util.List;
import java.util.Optional;

public class Thing3DVisitor_v1 
{
  protected final Thing3DVisitorStrategy strategy;
  protected int currentDepth;
  protected final boolean useReverseWhileLoop;
  private final Optional<Thing> destination;
  
  /**
   * Set once the destination is met. visitThing3Ds checks it after each child, so the whole
   * recursion unwinds without visiting further siblings.
   */
  private boolean destinationReached;
  
  /* This is a Constructor for visiting the entire assembly graph */
  public Thing3DVisitor_v1(Thing3DVisitorStrategy strategy)
  {
    this.strategy = strategy;
    
    useReverseWhileLoop = true;
    currentDepth = 0;
    
    destination = Optional.empty();
  }
  
  /* This is a Constructor that traverses the graph to the destination */
  public Thing3DVisitor_v1(Thing destination, Thing3DVisitorStrategy strategy)
  {
    this.strategy = strategy;
    
    // A null destination gives an empty Optional, so the walk then covers the whole graph, as with
    // the first constructor.
    this.destination = Optional.ofNullable(destination);
    
    useReverseWhileLoop = true;
    currentDepth = 0;
  }
  
  public Thing3DVisitor_v1(Thing3DVisitorStrategy strategy, boolean useReverseWhileLoop)
  {
    this.strategy = strategy;
    
    this.useReverseWhileLoop = useReverseWhileLoop;
    currentDepth = 0;
    
    destination = Optional.empty();
  }
  
  public void visitThing3Ds(Thing3D topLevelThing3D)
  {
    strategy.actOn(topLevelThing3D);
    
    // The destination itself is acted on, but its children are not visited; storeAt receives the
    // depth at which it was met.
    if (destination.isPresent() && topLevelThing3D.equals(destination.get()))
    {
      destinationReached = true;
      strategy.storeAt(currentDepth);
      return;
      
    }
    
    List<Connectable> connections = topLevelThing3D.getAllChildConnections();
    
    // Incremented before the children so that each child sees its own depth: the top call runs at
    // 0 and its children at 1.
    ++currentDepth;
    
    
    if (useReverseWhileLoop)
    {
      // idx starts at size and is pre-decremented, so the first index read is size-1, and an empty
      // list runs no iterations.
      int idx = connections.size();
      while (--idx >= 0)
      {
        Connectable connection = connections.get(idx);
        
        followConnection(connection);
        
        if (destinationReached)
        {
          // Returning here skips the decrement, so currentDepth stays at the destination's depth.
          // For example, a source at depth 0 raises it to 1, its child is the destination,
          // storeAt(1) is called, and after unwinding getCurrentDepth() still returns 1.
          return;
        }
      }
    }
    else
    {
      for (Connectable connection : connections)
      {
        followConnection(connection);
        
        if (destinationReached)
        {
          return;
        }
      }
    }
    
    --currentDepth;
    // Called with the depth already restored to this node's own level, after all followed children
    // are done.
    strategy.onBranchVisited(topLevelThing3D, currentDepth);
  }
  
  /* Visiting in a depth-first manner means that the children of a child are evaluated
   * before the child itself.
   * So here each child is identified and visitThing3DsDepthFirst() is called on that 
   * child so that it walks deeper into the children first.
   */
  public void visitThing3DsDepthFirst(Thing3D topLevelThing3D)
  {
    // Here the destination is neither acted on nor descended into, and storeAt is not called.
    // Siblings are still visited, because the loops below do not check destinationReached.
    if (destination.isPresent() && topLevelThing3D.equals(destination.get()))
    {
      destinationReached = true;
      return;
      
    }
    
    List<Connectable> connections = topLevelThing3D.getAllChildConnections();
    
    ++currentDepth;
    
    if (useReverseWhileLoop)
    {
      int idx = connections.size();
      while (--idx >= 0)
      {
        Connectable connection = connections.get(idx);
        
        followConnectionDepthFirst(connection);
      }
    }
    else
    {
      for (Connectable connection : connections)
      {
        followConnectionDepthFirst(connection);
      }
    }
    
    // Acting after the loops gives post-order: every followed descendant is handled before this
    // node.
    strategy.actOn(topLevelThing3D);
    
    --currentDepth;
  }
  
  protected void followConnection(Connectable connection)
  {
    Thing3D child = connection.getChild();
    
    // if there is no child, or the Strategy does not follow this connection,
    // then nothing is visited
    if ((null != child) && strategy.followThisConnection(connection))
    {
      visitThing3Ds(child);
    }
  }
  
  protected void followConnectionDepthFirst(Connectable connection)
  {
    Thing3D child = connection.getChild();
    
    if ((null != child) && strategy.followThisConnection(connection))
    {
      visitThing3DsDepthFirst(child);
    }
  }
  
  public Thing3DVisitorStrategy getStrategy()
  {
    return strategy;
  }
  
  public boolean isDestinationReached() 
  {
    return destinationReached;
  }

  public int getCurrentDepth() 
  {
    return currentDepth;
  }
  
  public void setCurrentDepth(int currentDepth) 
  {
    this.currentDepth = currentDepth;
  }

  public static void visit(Thing3DVisitorStrategy strategy, Thing3D thing3D)
  {
    Thing3DVisitor_v1 visitor = new Thing3DVisitor_v1(strategy);
    
    visitor.visitThing3Ds(thing3D);
  }
  
  public static void visit(Thing3DVisitorStrategy strategy, Thing3D source, Thing3D destination)
  {
    Thing3DVisitor_v1 visitor = new Thing3DVisitor_v1(destination, strategy);
    visitor.visitThing3Ds(source);
  }
  
  public static void visit(Thing3DVisitorStrategy strategy, Thing3D thing3D, boolean useReverseWhileLoop)
  {
    Thing3DVisitor_v1 visitor = new Thing3DVisitor_v1(strategy, useReverseWhileLoop);
    visitor.visitThing3Ds(thing3D);
  }

}
