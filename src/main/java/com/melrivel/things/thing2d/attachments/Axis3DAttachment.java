/*
 * Attaches a thing2D to a 3D axis, which is either referenced by id or given directly. When the
 * reference changes or a listened-to parser changes, recalculate takes the axis origin and
 * direction relative to the child's top assembly and containing face. It then stores the angle
 * between the child's x direction and the axis, moves the attachment to the origin's first two
 * coordinates and notifies the child. Existence depends on the parent, the child and the owner of
 * the referenced axis.
 */
package com.melrivel.things.thing2d.attachments;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.logger.Logger;
import com.melrivel.reference.IReference;
import com.melrivel.reference.ReferenceChangedListener;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.space.axis.Axis3D;
import com.melrivel.space.axis.Axis3DRef;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.ArrayHelpers;
import com.melrivel.utils.WeakObserver;

import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

public class Axis3DAttachment extends Attachment2D
  implements
    ParserChangedListener, ReferenceChangedListener {

  private final Axis3DRef axisRef;

  // # calculated in recalculate()
  private double[] axisLocationInPlane;
  private double rotation;

  private double depth;

  public Axis3DAttachment(String axisRefID, Parser parser)
    throws BadFormulaException {
    super(parser);

    axisRef = new Axis3DRef(axisRefID);
    // Registering here makes onReferencedChanged run recalculate whenever the reference changes.
    axisRef.addListener(this);
  }

  /**
   * Refers to the given axis, already resolved.
   */
  public Axis3DAttachment(Axis3D axis, Parser parser)
    throws BadFormulaException {
    super(parser);

    axisRef = new Axis3DRef(axis);
    axisRef.addListener(this);
  }

  public final double[] getAxisLocationInPlane() {
    return axisLocationInPlane;
  }

  public final double getRotation() {
    return rotation;
  }

  public final double getDepth() {
    return depth;
  }

  //////////////
  // INTERNAL //
  //////////////

  private void recalculate() {
    // With the axis unresolved, nothing is updated and the previous location and rotation stay in
    // place.
    if (getAxis(axisRef).isPresent()) {
      Axis3D axis3D = getAxis(axisRef).get();
      double[] axisLocation = axis3D.getLocalOrigin().getDPoint();
      // The origin is copied into a new array; when there is no top assembly, it stays in the
      // axis's local coordinates.
      axisLocationInPlane = new double[] {
        axisLocation[0],
        axisLocation[1],
        axisLocation[2] };

      Optional<Assembly> a = getChild().getTopAssembly();
      if (a.isPresent()) {
        axisLocationInPlane = Axis3D
          .getRelativeLocation(
            axisLocationInPlane,
            a.get(),
            getChild().getContainingFace(),
            true);

      }
      // The child's local x direction is expressed relative to its containing face so that it can
      // be compared with the axis direction.
      float[] childXDir = new float[] { 1, 0, 0 };
      childXDir = Axis3D
        .getRelativeOrientation(
          childXDir,
          getChild(),
          getChild().getContainingFace(),
          true);

      float[] axisD = ArrayHelpers
        .asFloatArray(axis3D.getLocalAxis().getDAxis());

      if (a.isPresent())
        axisD = Axis3D
          .getRelativeOrientation(
            axisD,
            a.get(),
            getChild().getContainingFace(),
            true);
      // The angle between the child's x direction and the axis direction, in degrees, is kept as
      // the rotation.
      rotation = VecMath.angleDegrees(childXDir, axisD);
      // Only x and y of the relative origin become the attachment's location; its z is not used
      // here.
      setLocation(
        new ValuePoint2D(
          axisLocationInPlane[0],
          axisLocationInPlane[1],
          getParent().getParser()));

      // The child is notified only after setLocation, so it sees the new location.
      updateChildOnAttachmentChange();
    } else {
      Logger
        .getInstance()
        .addEntry(
          "debug",
          "Unable to recalculate for AxisRef " + axisRef.getIdStr());
    }
  }

  @Override
  public final void onParserModified(Parser p) {
    recalculate();
  }

  @Override
  public final boolean deferRecalcToLast() {
    return true;
  }

  /**
   * Must be called after a parent is set; with no parent, nothing is registered. It registers on
   * the parent's parser and, when present, on its containing face's parser, so a change to either
   * re-runs recalculate.
   */
  public final void addListeners() {
    if (getParent() != null) {
      final Thing2D parent = getParent();

      parent.getParser().addListener(this);
      addListenerToParentsFace(parent);

    }
  }

  private void addListenerToParentsFace(Thing2D parent) {
    if (parent.getContainingFace() != null) {
      ThickFace f = parent.getContainingFace();
      // This attachment is registered as a listener on the containing face's parser.
      f.getParser().addListener(this);

    }
  }

  /**
   * Empty when the reference has not resolved to an axis.
   */
  public final Optional<Axis3D> getAxis(Axis3DRef ref) {
    if (ref.getRef().isPresent()) {
      return Optional.of(ref.getRef().get());
    } else
      return Optional.empty();
  }

  public final void setAxis3D(Axis3D axis) {
    axisRef.fixRef(axis);
  }

  public final Axis3DRef getAxis3DRef() {
    return axisRef;
  }

  @Override
  public final Stream<IReference> gatherReferences() {
    return Stream.<IReference> of(axisRef);
  }

  @Override
  public final void onReferencedChanged() {
    recalculate();
  }

  @Override
  public void exportPD(Map<String, Object> parentMap, Thing2D thing2D) {
    getAxis3DRef().exportPD(parentMap);
  }

  @Override
  public boolean duplicates(final Attachment2D a) {

    // A missing other attachment, or a missing child on either side, counts as a duplicate.
    if (a == null || getChild() == null || a.getChild() == null)
      return true;

    if (a instanceof Axis3DAttachment) {
      Axis3DAttachment other = (Axis3DAttachment) a;

      // Two axis attachments duplicate each other when they refer to the same axis id; an
      // attachment of any other type never does.
      return other.axisRef.getIdStr().equals(this.axisRef.getIdStr());

    } else {
      return false;
    }

  }

  @Override
  public boolean isExist() {
    // A missing parent, a missing child or a child with no existence value counts as existing, but
    // the owner of the referenced axis must also exist.
    final boolean parentExist =
      parent == null
        || parent.isExist();

    final boolean axisParentExists = parentRefExists();
    final boolean childExist =
      getChild() == null
        || getChild().getExist() == null
        || getChild().getExist().getTruth();

    return parentExist && axisParentExists && childExist;
  }

  private boolean parentRefExists() {
    // False when the axis is unresolved or its owning observer is gone; otherwise, whether that
    // owner thing exists.
    return getAxis(axisRef)
      .map(Axis3D::getAxisParent)
      .filter(WeakObserver::observerExists)
      .map(WeakObserver::getObserver)
      .map(Optional::get)
      .map(Thing::isExist)
      .orElse(false);
  }

}
