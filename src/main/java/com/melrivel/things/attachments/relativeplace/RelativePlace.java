/*
 * Connects a child thing to a parent thing by pairing an attachment point on each and turning the
 * child about the z axis by a rotation value. Construction, copying, upgrading from the v6 form
 * and moving all register this object as the connection on both points and in both things'
 * connection lists, and it listens to its rotation value. The placement is read from XML or YAML
 * by point name, exported as a YAML map, and copied or moved onto other things by matching point
 * UUIDs. getTransform3Ds chains the parent point transforms, the rotation and the inverted child
 * point transforms, and getInverseTransform3Ds runs that chain in reverse.
 */
package com.melrivel.things.attachments.relativeplace;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Value;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.legacy.RelativePlace_v6;
import com.melrivel.things.welds.legacy.Weld_v1;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RelativePlace extends Connectable {

  private AttachPt childPt = null;
  private AttachPt parentPt = null;
  private Value rotation;
  /**
   * Optional flag value; isVirtual reports true only when it is set and its truth holds.
   */
  private Value virtual = null;

  public AttachPt getChildPt() {
    return childPt;
  }

  public void setChildPt(AttachPt childPt) {
    this.childPt = childPt;
  }

  /**
   * A point matches if it equals the child point or carries the same UUID, so a distinct point
   * object with that UUID also matches.
   */
  public boolean isChildPt(AttachPt attachPt) {
    if (childPt == null || attachPt == null) {
      return false;
    }
    return childPt.equals(attachPt) || childPt.getUUID().equals(attachPt.getUUID());
  }

  public AttachPt getParentPt() {
    return parentPt;
  }

  public void setParentPt(AttachPt parentPt) {
    this.parentPt = parentPt;
  }

  public Thing3D getParentMatingThing3D() {
    if (parentPt != null) {
      return parentPt.getParent();
    } else {
      return null;
    }
  }

  public Thing3D getChildMatingThing3D() {
    if (childPt != null) {
      return childPt.getParent();
    } else {
      return null;
    }
  }

  public boolean isParentPt(AttachPt attachPt) {
    if (parentPt == null || attachPt == null) {
      return false;
    }
    return parentPt.equals(attachPt) || parentPt.getUUID().equals(attachPt.getUUID());
  }

  public Value getRotation() {
    return rotation;
  }

  public void setRotation(Value rotation) {
    // The old value stops notifying this placement before the new one is hooked up, so only the
    // current rotation triggers updates; updateChildOnAttachmentChange then runs even when the new
    // value is null.
    if (null != this.rotation) {
      this.rotation.removeValueChangedListener(this);
    }
    this.rotation = rotation;
    if (null != this.rotation) {
      this.rotation.addValueChangedListener(this);
    }
    updateChildOnAttachmentChange();
  }

  public Value getVirtual() {
    return virtual;
  }

  public void setVirtual(Value virtual) {
    this.virtual = virtual;
  }

  @Override
  public boolean isExist() {
    // Precondition: both points are non-null.
    return super.isExist() && parentPt.isExist() && childPt.isExist();
  }

  @Override
  public boolean isVirtual() {
    return virtual != null && virtual.getTruth();
  }

  @Override
  public boolean isDerived() {
    // A placement hanging off a FootPt counts as derived; exportPD, copyTo and moveTo all skip
    // derived placements.
    return getParentPt() != null && ((getParentPt() instanceof FootPt));
  }

  /**
   * Needs non-null points, parent, child and rotation; it wires itself into both points and both
   * things, leaves weld empty and starts virtual as a zero Value from the parent's parser.
   */
  public RelativePlace(AttachPt parentPt, AttachPt childPt, Thing3D parent, Thing3D child, Value rotation, Value exist) {
    super();
    this.childPt = childPt;
    this.childPt.setConnection(this);
    this.parentPt = parentPt;
    this.parentPt.setConnection(this);
    this.parent = parent;
    this.rotation = rotation;
    this.rotation.addValueChangedListener(this);
    setChild(child);
    this.parent.addConnection(this);
    this.getChild().addConnection(this);
    this.exist = exist;
    this.weld = null;
    this.virtual = new Value(0.0, parent.getParser());
  }

  // parent and child are shared, not deep copied
  public RelativePlace(RelativePlace rp) {
    super();
    this.parentPt = rp.parentPt;
    this.childPt = rp.childPt;
    // The shared points now report this copy as their connection instead of rp.
    this.childPt.setConnection(this);
    this.parentPt.setConnection(this);
    // The rotation Value itself is shared, so rp and this copy are both registered as its
    // listeners.
    this.rotation = rp.rotation;
    this.rotation.addValueChangedListener(this);
    this.parent = rp.parent;
    setChild(rp.getChild());
    // exist and virtual get new Value objects, and the weld is rebuilt through the Weld_v1 copy
    // constructor with the parent's parser.
    if (rp.exist == null) {
      this.exist = null;
    } else {
      this.exist = new Value(rp.exist);
    }
    rp.parent.addConnection(this);
    rp.getChild().addConnection(this);
    if (rp.weld != null) {
      this.weld = new Weld_v1(rp.weld);
      if (this.parent != null) {
        this.weld.setParser(this.parent.getParser());
      }
    }
    if (rp.virtual != null) {
      this.virtual = new Value(rp.virtual);
      if ((this.parent != null) && (this.weld != null)) {
        this.weld.setParser(this.parent.getParser());
      }
    }
  }

  // looks for real points and connects up to parent and child
  public RelativePlace(RelativePlace_v6 rp, Thing3D parent) {
    super();
    setChild(rp.getChild().upgradeFromV6());
    this.parent = parent;
    // Points are found by UUID on the upgraded child and the given parent; Optional.get throws
    // NoSuchElementException when either is missing.
    this.childPt = AttachPtCollector.findAttachPtByID(getChild(), rp.getChildPt().getUUID()).get();
    this.parentPt = AttachPtCollector.findAttachPtByID(parent, rp.getParentPt().getUUID()).get();

    this.childPt.setConnection(this);
    this.parentPt.setConnection(this);
    this.rotation = rp.getRotation();
    this.rotation.addValueChangedListener(this);
    if (rp.getExist() == null) {
      this.exist = null;
    } else {
      this.exist = new Value(rp.getExist());
    }
    if (rp.getWeld() != null) {
      this.weld = new Weld_v1(rp.getWeld());
      if (this.parent != null) {
        this.weld.setParser(this.parent.getParser());
      }
      // Here the weld is also pointed back at this placement.
      this.weld.setParent(this);
    }
    if (rp.getVirtual() != null) {
      this.virtual = new Value(rp.getVirtual());
      if (this.parent != null) {
        this.virtual.setParser(this.parent.getParser());
      }
    }

    this.parent.addConnection(this);
    this.getChild().addConnection(this);
  }

  @Override
  public void exportPD(List<Object> parentList) {
    // Writes nothing unless both points are set and the placement is not derived; points are
    // stored by name, which importPD and importYAML use to find them again.
    if (childPt != null && parentPt != null && !isDerived()) {
      Map<String, Object> placeMap = new LinkedHashMap<>();
      placeMap.put("className", "Relative");
      placeMap.put("parent", parentPt.getName());
      placeMap.put("child", childPt.getName());
      placeMap.put("rotation", getRotation().exportPD());
      if (virtual != null) {
        placeMap.put("virtual", virtual.exportPD());
      }
      exportExists(placeMap);
      if (weld != null) {
        weld.exportPD(placeMap);
      }
      parentList.add(placeMap);
    }
  }

  /**
   * Reads an element named "Relative" in any case and returns null for any other element, for
   * unknown point names or for a bad formula, logging the last two as minor.
   */
  public static RelativePlace importPD(Thing3D parent, Thing3D child, Element doc, Parser parser) {

    RelativePlace relativePlace = null;
    if (doc.getNodeName().equalsIgnoreCase("Relative")) {
      try {
        Value rotation = new Value(doc.getAttribute("rotation"), parser);
        String nameParent = doc.getAttribute("parent");
        String nameChild = doc.getAttribute("child");
        Optional<AttachPt> parentPt = AttachPtCollector.findAttachPtByName(parent, nameParent);
        Optional<AttachPt> childPt = AttachPtCollector.findAttachPtByName(child, nameChild);

        if (parentPt.isPresent() && childPt.isPresent()) {
          relativePlace = new RelativePlace(parentPt.get(), childPt.get(), parent, child, rotation, null);
          relativePlace.importExists(doc);

          NodeList nodes = doc.getChildNodes();
          Node n = null;
          relativePlace.weld = null;
          // If several Weld children exist, the last one read is kept.
          for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Weld")) {
              relativePlace.weld = Weld_v1.importPD((Element) n, parser);
              relativePlace.weld.setParent(relativePlace);
            }
          }

          // Without a virtual attribute the zero default from the constructor stays.
          if (doc.hasAttribute("virtual")) {
            relativePlace.virtual = new Value(doc.getAttribute("virtual"), parser);
          }

        } else {
          Logger.getInstance().addEntry("minor", "Failed to find (relative placement) " + child.getName() + " to " + parent.getName());
        }
      } catch (BadFormulaException ex) {
        Logger.getInstance().addEntry("minor", "Failed to attach (relative placement) " + child.getName() + " to " + parent.getName());
      }
    }
    return relativePlace;
  }

  @SuppressWarnings("unchecked")
  public static RelativePlace importYAML(Thing3D parent, Thing3D child, Map<String, Object> attributeMap, Parser parser) {
    RelativePlace relativePlace = null;
    // className must be present, and so must "parent" and "child", since their values are
    // converted with toString.
    if (attributeMap.get("className").toString().equalsIgnoreCase("Relative")) {
      try {
        Value rotation;
        // A missing rotation means no turn, a value of 0.0.
        if (attributeMap.containsKey("rotation")) {
          rotation = new Value(attributeMap.get("rotation").toString(), parser);
        } else {
          rotation = new Value(0.0, parser);
        }
        String nameParent = attributeMap.get("parent").toString();
        String nameChild = attributeMap.get("child").toString();
        Optional<AttachPt> parentPt = AttachPtCollector.findAttachPtByName(parent, nameParent);
        Optional<AttachPt> childPt = AttachPtCollector.findAttachPtByName(child, nameChild);

        if (parentPt.isPresent() && childPt.isPresent()) {
          relativePlace = new RelativePlace(parentPt.get(), childPt.get(), parent, child, rotation, null);
          relativePlace.importExistsYAML(attributeMap);

          relativePlace.weld = null;
          if (attributeMap.containsKey("Weld")) {
            relativePlace.weld = Weld_v1.importYAML((Map<String, Object>) attributeMap.get("Weld"), parser);
            relativePlace.weld.setParent(relativePlace);
          }

          if (attributeMap.containsKey("virtual")) {
            relativePlace.virtual = new Value(attributeMap.get("virtual").toString(), parser);
          }

        } else {
          Logger.getInstance().addEntry("minor", "Failed to find (relative placement) " + child.getName() + " to " + parent.getName());
          // Names the lookup that failed: with the parent point found, the child name is logged,
          // otherwise the parent name, so a missing parent point "base" logs "missing parent name:
          // base".
          Logger.getInstance().addEntry("minor", "missing " + ((parentPt.isPresent()) ? "child" : "parent") + " name: " + ((parentPt.isPresent()) ? nameChild : nameParent));
        }
      } catch (BadFormulaException ex) {
        Logger.getInstance().addEntry("minor", "Failed to attach (relative placement) " + child.getName() + " to " + parent.getName());
        Logger.getInstance().addEntry("minor", ex.getMessage());
      }
    }
    return relativePlace;
  }

  @Override
  public Connectable copyTo(Thing3D parent, Thing3D child) {
    if (isDerived()) {
      return null;
    }
    // The target child loses its existing parent connections before the lookup, even when the
    // lookup then fails and null is returned.
    child.removeParentConnections();

    // Points are matched by UUID in the target things, so the targets must carry points with the
    // same IDs as the current ones.
    Optional<AttachPt> pp = AttachPtCollector.findAttachPtByID(parent, parentPt.getUUID());
    Optional<AttachPt> cp = AttachPtCollector.findAttachPtByID(child, childPt.getUUID());
    if (pp.isPresent() && cp.isPresent()) {
      RelativePlace rp;
      if (exist == null) {
        // Rotation and exist get fresh Value objects, while the weld is handed to setWeld as it
        // is.
        rp = new RelativePlace(pp.get(), cp.get(), parent, child, new Value(rotation), null);
      } else {
        rp = new RelativePlace(pp.get(), cp.get(), parent, child, new Value(rotation), new Value(exist));
      }
      if (weld != null) {
        rp.setWeld(weld);
      }
      if (virtual != null) {
        rp.virtual = new Value(virtual);
      }
      return rp;
    }
    return null;
  }

  @Override
  public Connectable copy() {
    return new RelativePlace(this);
  }

  // does not modify parent/child exist status
  @Override
  public boolean moveTo(Thing3D parent, Thing3D child) {
    if (isDerived()) {
      return false;
    }

    // Returns false with nothing changed when derived or when either point UUID is absent from the
    // targets.
    Optional<AttachPt> pp = AttachPtCollector.findAttachPtByID(parent, parentPt.getUUID());
    Optional<AttachPt> cp = AttachPtCollector.findAttachPtByID(child, childPt.getUUID());
    if (pp.isPresent() && cp.isPresent()) {

      Logger.getInstance().addEntry("silly", "---------------------");
      Logger.getInstance().addEntry("silly", "moved attachment from parent " + this.parent.getClass().getName() + ": " + this.parent.getName() + ": " + this.parent.getID());
      Logger.getInstance().addEntry("silly", "moved attachment from child " + this.getChild().getClass().getName() + ": " + this.getChild().getName() + ": " + this.getChild().getID());

      this.parentPt = pp.get();
      this.parentPt.setConnection(this);
      // Each side is removed from the old thing's connection list before the field is reassigned;
      // reversing that order would remove the connection from the new thing instead.
      this.parent.removeConnection(this);
      this.parent = parent;
      this.parent.addConnection(this);
      this.childPt = cp.get();
      this.childPt.setConnection(this);
      this.getChild().removeConnection(this);
      setChild(child);
      this.getChild().addConnection(this);

      Logger.getInstance().addEntry("silly", "moved attachment to parent " + parent.getClass().getName() + ": " + parent.getName() + ": " + parent.getID());
      Logger.getInstance().addEntry("silly", "moved attachment to child " + child.getClass().getName() + ": " + child.getName() + ": " + child.getID());
      return true;
    } else {
      return false;
    }
  }

  @Override
  public List<Transform3D> getTransform3Ds(Connectable.CONNECTION_TYPE type) {
    // getTransformsThroughParent returns a new list, so appending to it leaves the parent point's
    // data untouched.
    List<Transform3D> transform3Ds = getTransformsThroughParent(type);
    transform3Ds.addAll(getThroughTransform3Ds(type));
    return transform3Ds;
  }

  public List<Transform3D> getThroughTransform3Ds(Connectable.CONNECTION_TYPE type) {
    List<Transform3D> transform3Ds = new ArrayList<>();
    // Turns by the rotation value about z, skipped when identity, then appends the child point's
    // inverse chain within the child.
    Rotation3D rot = new Rotation3D(rotation.getVal(), new double[]{0.0, 0.0, 1.0});
    if (!rot.isIdentity()) {
      transform3Ds.add(rot);
    }
    transform3Ds.addAll(childPt.getInverseTransformsIn(this.getChild(), type));
    return transform3Ds;
  }

  public List<Transform3D> getTransformsThroughParent(Connectable.CONNECTION_TYPE type) {
    List<Transform3D> transform3Ds = new ArrayList<>();
    transform3Ds.addAll(parentPt.getTransformsIn(this.parent, type));
    return transform3Ds;
  }

  @Override
  public List<Transform3D> getInverseTransform3Ds(Connectable.CONNECTION_TYPE type) {
    List<Transform3D> inverTransform3Ds = new ArrayList<>();
    // Mirror of getTransform3Ds: the child point chain forward, the turn negated, so a rotation of
    // 30 becomes -30, then the parent point chain inverted.
    inverTransform3Ds.addAll(childPt.getTransformsIn(getChild(), type));
    Rotation3D rot = new Rotation3D(-getRotation().getVal(), new double[]{0.0, 0.0, 1.0});
    if (!rot.isIdentity()) {
      inverTransform3Ds.add(rot);
    }
    inverTransform3Ds.addAll(parentPt.getInverseTransformsIn(parent, type));
    return inverTransform3Ds;
  }
}
