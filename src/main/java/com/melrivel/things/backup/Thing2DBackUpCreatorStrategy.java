/*
 * Makes a backup clone of one 2D thing and of its attachment, and links the cloned attachment into
 * the backup parent. It remembers the first backup it creates as the top-level backup until that
 * is cleared.
 */
package com.melrivel.things.backup;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.utils.Thing2DModifier;

public class Thing2DBackUpCreatorStrategy {

  private Thing2D topLevelBackUp;

  public Thing2DBackUpCreatorStrategy() {
    topLevelBackUp = null;
  }

  public Thing2D actOn(Thing2D thing2DToVisit, Thing2D backUpParent) {
    try {
      Thing2D backUpChild = thing2DToVisit.backUpClone();
      Attachment2D attachment2D = thing2DToVisit.getAttach2D();
      if (attachment2D != null) {
        // The attachment is cloned as well, so the backup child and the original do not share one
        // attachment object.
        Attachment2D clonedAttach2D = attachment2D.clone();
        backUpChild.setAttach2D(clonedAttach2D);
        if (backUpParent != null) {
            // The root has no backup parent, so its cloned attachment stays on the child only.
            Thing2DModifier.addAttach2D(backUpParent, clonedAttach2D);
        }
      }
      // Only the first call since construction or clearTopLevelBackUp sets this, which is the root
      // of the walk.
      if (this.topLevelBackUp == null) {
        this.topLevelBackUp = backUpChild;
      }
      return backUpChild;
    } catch (CloneNotSupportedException ex) {
      Logger.getInstance().addEntry("error", ex.getMessage());
      // On a clone failure the visitor passes this null on as the backup parent of the children.
      return null;
    }
  }

  public boolean followThisAttachment(Attachment2D attachment2D) {
    // Null, childless and derived attachments are not walked, so derived children get no backup of
    // their own.
    return attachment2D != null && attachment2D.getChild() != null && !attachment2D.isDerived();
  }

  public Thing2D getTopLevelBackUp() {
    return topLevelBackUp;
  }

  public void clearTopLevelBackUp() {
    topLevelBackUp = null;
  }

}
