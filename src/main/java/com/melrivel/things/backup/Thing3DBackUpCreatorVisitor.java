/*
 * Walks a 3D tree depth-first through child connections that the strategy accepts. The backup
 * returned for each node is passed as the backup parent of its children. A depth counter is passed
 * to the strategy: 0 for the root and 1 for its direct children.
 */
package com.melrivel.things.backup;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;

import java.util.List;

public class Thing3DBackUpCreatorVisitor {

  private final Thing3DBackUpCreatorStrategy strategy;
  private int currentDepth;

  public Thing3DBackUpCreatorVisitor(Thing3DBackUpCreatorStrategy strategy) {
    this.strategy = strategy;
    this.currentDepth = 0;
  }

  public void visitThing3Ds(Thing3D topLevelThing3D, Thing3D lastBackUp) {
    // The returned backup replaces the parameter, so the children are linked to this node's
    // backup, not to the incoming parent.
    lastBackUp = strategy.actOn(topLevelThing3D, lastBackUp, currentDepth);

    List<Connectable> connections = topLevelThing3D.getAllChildConnections();
    currentDepth++;
    for (Connectable connection : connections) {
      if (strategy.followThisConnection(connection)) {
        visitThing3Ds(connection.getChild(), lastBackUp);
      }
    }
    currentDepth--;
  }

  public static void visit(Thing3DBackUpCreatorStrategy strategy, Thing3D thing3D) {
    Thing3DBackUpCreatorVisitor visitor = new Thing3DBackUpCreatorVisitor(strategy);
    visitor.visitThing3Ds(thing3D, null);
  }

  /**
   * Lets the caller supply an existing backup as the parent of the root's backup.
   */
  public static void visit(Thing3DBackUpCreatorStrategy strategy, Thing3D thingToBack, Thing3D lastBackUp) {
    Thing3DBackUpCreatorVisitor visitor = new Thing3DBackUpCreatorVisitor(strategy);
    visitor.visitThing3Ds(thingToBack, lastBackUp);
  }
}
