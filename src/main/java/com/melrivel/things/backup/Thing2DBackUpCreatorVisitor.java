/*
 * Walks a 2D tree depth-first. The strategy makes each node's backup, and that backup becomes the
 * backup parent handed to the node's children, so the backup tree mirrors the followed part of the
 * original.
 */
package com.melrivel.things.backup;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;

public class Thing2DBackUpCreatorVisitor {


  private final Thing2DBackUpCreatorStrategy strategy;

  public Thing2DBackUpCreatorVisitor(Thing2DBackUpCreatorStrategy strategy) {
    this.strategy = strategy;
  }

  // recursive method
  public void visitThing2Ds(Thing2D topLevelThing2D, Thing2D lastBackUp) {
    lastBackUp = strategy.actOn(topLevelThing2D, lastBackUp);

    // walk the attachments from last to first
    int idx = topLevelThing2D.getAttachment2Ds().size();
      // The pre-decrement makes the first index size-1: a list of 3 reads 2, 1 and 0. An empty
      // list runs no iterations.
      while (--idx >= 0) {
        Attachment2D attachment2D = topLevelThing2D.getAttachment2Ds().get(idx);
        if (strategy.followThisAttachment(attachment2D)) {
          visitThing2Ds(attachment2D.getChild(), lastBackUp);
        }
      }
  }

  public static void visit(Thing2DBackUpCreatorStrategy strategy, Thing2D thing2D) {
    Thing2DBackUpCreatorVisitor visitor = new Thing2DBackUpCreatorVisitor(strategy);
    // The root gets a null backup parent, so its attachment is not added to any parent.
    visitor.visitThing2Ds(thing2D, null);

  }

}
