/*
 * Gathers every visited 3D thing whose runtime class is the given class or a subtype. A flag
 * controls whether the visitor follows only connections that exist and are not virtual.
 */
package com.melrivel.things.backup;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.visitors.Thing3DVisitorStrategy;

import java.util.ArrayList;
import java.util.List;

public class Thing3DCollectorStrategy<T extends Thing3D> implements Thing3DVisitorStrategy {

  private Class classToCollect;
  private List<T> thing3DsFound;
  private boolean existsOnly;

  public Thing3DCollectorStrategy(Class classToCollect) {
    // By default only existing, non-virtual connections are followed.
    this(classToCollect, true);
  }

  public Thing3DCollectorStrategy(Class classToCollect, boolean existsOnly) {
    this.classToCollect = classToCollect;
    this.existsOnly = existsOnly;
    this.thing3DsFound = new ArrayList<T>();
  }

  @Override
  public void actOn(Thing3D thing3DToVisit) {
    // With classToCollect set to Thing3D, every visited thing matches, because each one is a
    // Thing3D.
    if (classToCollect.isAssignableFrom(thing3DToVisit.getClass())) {
      thing3DsFound.add((T) thing3DToVisit);
    }
  }

  @Override
  public boolean followThisConnection(IsAttachment connection) {
    // With existsOnly false, every connection is followed. With true, a virtual connection or one
    // whose isExist is false is skipped.
    return (!connection.isVirtual() && connection.isExist()) || !existsOnly;
  }

  public List<T> getThing3DsFound() {
    return thing3DsFound;
  }
}
