/*
 * Picks Seam instances out of a thing's connections. It finds the seams among its child
 * connections and the non-null things at their child end. It also finds the first seam among all
 * its connections for which the given thing is not the parent.
 */
package com.melrivel.designerAPI;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Seam;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Thing3DExplorer {

  public static Optional<Seam> getChildSeam(Thing3D thing3D) {
    return thing3D.getChildConnections().stream()
        .filter(c -> c instanceof Seam)
        .map(c -> (Seam) c)
        .findFirst();
  }

  public static List<Seam> getChildSeams(Thing3D thing3D) {
    return streamChildSeams(thing3D).collect(Collectors.toList());
  }

  public static Stream<Seam> streamChildSeams(Thing3D thing3D) {
    return thing3D.getChildConnections().stream()
        .filter(Seam.class::isInstance)
        .map(Seam.class::cast);
  }

  public static List<Thing3D> getSeamChildren(Thing3D thing3D) {
    return getChildSeams(thing3D).stream()
        .map(seam -> seam.getChild())
        .filter(child -> null != child)
        .collect(Collectors.toList());
  }

  /**
   * Only the first child seam is checked. If that seam's child is null, the result is empty even
   * when a later seam has a child, whereas getSeamChildren simply skips nulls.
   */
  public static Optional<Thing3D> getSeamChild(Thing3D thing3D) {
    Optional<Seam> seamChild = getChildSeam(thing3D);
    // Make sure to check for a null child object.
    if (seamChild.isPresent() && null != seamChild.get().getChild()) {
      return Optional.of(seamChild.get().getChild());
    } else {
      return Optional.empty();
    }
  }

  public static Optional<Seam> getParentSeam(Thing3D thing3D) {
    return thing3D.getConnections().stream()
        .filter(Seam.class::isInstance)
        .map(Seam.class::cast)
        .filter(s -> !s.isParent(thing3D))
        .findFirst();
  }
}
