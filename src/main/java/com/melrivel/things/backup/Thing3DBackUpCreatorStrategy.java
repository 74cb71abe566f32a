/*
 * Backs up one 3D thing per call to actOn: it clones the thing, clears its connections and
 * rebuilds only the connection to the backup parent. Connections that cannot be copied at once and
 * are not derived are queued, and establishDelegatedConnections makes them after the traversal.
 * Path faces also get their flats backed up through the shared 2D strategy. The first backup made
 * is kept as the top-level result.
 */
package com.melrivel.things.backup;

import com.melrivel.logger.Logger;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.flatpattern.BadBendException;

import java.util.ArrayList;
import java.util.List;

public class Thing3DBackUpCreatorStrategy {
  
  private final Thing2DBackUpCreatorStrategy strategy2D;
  private Thing3D topLevelBackUp;
  /**
   * Queued connections whose copy could not be made during the walk. They are emptied by
   * establishDelegatedConnections.
   */
  private final List<DelegatedBackUpConnection> delegatedBackUpConnections;

  public Thing3DBackUpCreatorStrategy(Thing2DBackUpCreatorStrategy strategy2D) {
    this.strategy2D = strategy2D;
    this.topLevelBackUp = null;
    this.delegatedBackUpConnections = new ArrayList<>();
  }

  public Thing3D actOn(Thing3D thing3DChild, Thing3D backUpParent, int depth)
      throws BadBendException {
    try {
      Thing3D backUpChild = thing3DChild.backUpClone();
      
      // The clone starts with no connections. Only the parent link is rebuilt here, and child
      // links are added as each child is visited with this backup as its parent.
      backUpChild.clearConnections();

      backUpParentConnection(thing3DChild.getParentConnection(), backUpParent, backUpChild);

      // The first thing visited, the root, becomes the top-level backup.
      if (this.topLevelBackUp == null) {
        this.topLevelBackUp = backUpChild;
      }

      if (backUpChild instanceof PathFace) {
        ThickFace originalFace = (ThickFace) thing3DChild;
        ThickFace backUpFace = (ThickFace) backUpChild;
        backUpFlats(originalFace, backUpFace);
      }

      if (thing3DChild.getNonDerivedChildConnections().isEmpty()
          && topLevelBackUp == null) {
        this.topLevelBackUp = backUpChild;
      }

      return backUpChild;
    } catch (CloneNotSupportedException ex) {
      Logger.getInstance().addEntry("debug", "tried to clone something that is uncloneable: " + thing3DChild.toString());
      Logger.getInstance().addEntry("debug", ex.getMessage());
      // Returning null makes the children's backups get a null backup parent.
      return null;
    }
  }

  /**
   * Clones the original parent connection and removes the original from both backups, then copies
   * the clone between the backup parent and child. A null copy is queued for later if the
   * connection is not derived, and dropped if it is derived.
   */
  private void backUpParentConnection(Connectable parentConnection, Thing3D backUpParent, Thing3D backUpChild)
      throws CloneNotSupportedException {
    if (parentConnection != null) {
      Connectable backUpParentConnection = parentConnection.clone();
      backUpChild.removeConnection(parentConnection);
      if(backUpParent != null) {
        backUpParent.removeConnection(parentConnection);
      }
      Connectable result = backUpParentConnection.copyTo(backUpParent, backUpChild);
      if (result == null && !backUpParentConnection.isDerived()) {
        DelegatedBackUpConnection delegatedBackUpConnection = new DelegatedBackUpConnection(backUpParentConnection, backUpParent, backUpChild);
        addDelegatedBackUpConnections(delegatedBackUpConnection);
      }
    }
  }

  private void backUpFlats(ThickFace originalFace, ThickFace backupFace) {
    // Clearing first makes the top-level 2D backup this face's flats root, not the flats left over
    // from an earlier face.
    strategy2D.clearTopLevelBackUp();
    Thing2DBackUpCreatorVisitor.visit(strategy2D, originalFace.getFlats());
    FaceFlats backUpFlats = (FaceFlats) strategy2D.getTopLevelBackUp();
    backupFace.getProfileComponent().initAdjustedProfile();
    backupFace.setFlats(backUpFlats);
    backupFace.generateTextureImages();
  }

  public boolean followThisConnection(Connectable connection) {
    // Derived connections are not followed, so things reachable only through them are not backed
    // up.
    return (!connection.isDerived());
  }

  public Thing3D getTopLevelBackUp() {
    return topLevelBackUp;
  }

  public void clearTopLevelBackUp() {
    topLevelBackUp = null;
  }
  
  public void addDelegatedBackUpConnections(DelegatedBackUpConnection delegatedBackUpConnection) {
    if (delegatedBackUpConnection != null) {
      delegatedBackUpConnections.add(delegatedBackUpConnection);
    }
  }
  
  public void establishDelegatedConnections() {
    for(DelegatedBackUpConnection delegatedBackUpConnection: delegatedBackUpConnections) {
      delegatedBackUpConnection.establishConnection();
    }
    // Clearing the queue makes a second call do nothing until new connections are queued.
    delegatedBackUpConnections.clear();
  }
}
