/*
 * Models an attachment point on a part that reaches a solid mate point through two ordered lists
 * of value transforms: one leading to the solid mate point and one applied through it. The lists
 * start empty or are evaluated from Transform3D lists with a parser, and YAML import or single add
 * calls extend the first list. getTransformsIn joins the parent transforms, both lists and the
 * on-bottom transforms into one chain. getInverseTransformsIn walks that same chain backwards with
 * each piece inverted. Only the to-solid-mate-point list is read from and written to YAML.
 */
package com.melrivel.things.attachments.relativeplace;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DFactory;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.ValueTransform3D;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class PartMatePt extends AttachPt {

  /**
   * Transforms from this point to the solid mate point; entries added through
   * addToTransformsToSolidMatePt are never null or identity.
   */
  private List<ValueTransform3D> transformsToSolidMatePt;
  private List<ValueTransform3D> solidMatePtThroughTransforms;

  public PartMatePt(Thing3D parent, String name, Boolean onBottom) {
    super(parent, name, onBottom);
    transformsToSolidMatePt = new ArrayList<>();
    solidMatePtThroughTransforms = new ArrayList<>();
  }

  public PartMatePt(Thing3D parent, String name, Boolean onBottom, List<Transform3D> transformsToSolidMatePt, List<Transform3D> solidMatePtThroughTransforms) {
    super(parent, name, onBottom);
    initTransforms(transformsToSolidMatePt, solidMatePtThroughTransforms);
  }

  public PartMatePt(PartMatePt partMatePt) {
    super(partMatePt);
    transformsToSolidMatePt = ValueTransform3D.copyList(partMatePt.transformsToSolidMatePt);
    solidMatePtThroughTransforms = ValueTransform3D.copyList(partMatePt.solidMatePtThroughTransforms);
  }

  @Override
  public PartMatePt copy() {
    return new PartMatePt(this);
  }

  /**
   * Evaluates both Transform3D lists with the parent's parser, or with a fresh Parser when there
   * is no parent, and replaces both list fields.
   */
  private void initTransforms(List<Transform3D> transformsToSolidMatePt, List<Transform3D> solidMatePtThroughTransforms) {
    Parser p = ((parent == null) ? new Parser() : parent.getParser());
    this.transformsToSolidMatePt = Transform3DFactory.getValueTransformsFromTransforms(transformsToSolidMatePt, p);
    this.solidMatePtThroughTransforms = Transform3DFactory.getValueTransformsFromTransforms(solidMatePtThroughTransforms, p);
  }

  /**
   * Returns null when there is no parent or when the parent already holds an attachment point with
   * the same name, logging the duplicate as minor.
   */
  public static PartMatePt importYAML(Part parent, Map<String, Object> attributeMap) throws BadFormulaException {
    if (parent == null) {
      return null;
    }

    // TODO handle warnings
    Boolean onBottom = null;
    // onBottom stays null when the key is absent; any value other than a case-insensitive "true",
    // such as "yes", becomes false.
    if (attributeMap.containsKey("onBottom")) {
      onBottom = (attributeMap.get("onBottom").toString().equalsIgnoreCase("true") ? true : false);
    }

    // A missing or null name becomes the empty string, which still goes through the duplicate
    // check below.
    String name = "";
    if (attributeMap.containsKey("name") && attributeMap.get("name") != null) {
      name = attributeMap.get("name").toString();
    }

    // reject a point whose name is already used on the parent
    for (AttachPt ap : parent.getAttachPts()) {
      if (ap.getName().equals(name)) {
        Logger.getInstance().addEntry("minor", "Duplicate Attachment Point " + name + " in " + parent.getName());
        return null;
      }
    }
    PartMatePt partMatePt = new PartMatePt(parent, name, onBottom);

    String transformStr = "Transformations To SolidMatePt";
    if (attributeMap.containsKey(transformStr)) {
      // The entry is read as a raw list of maps, and the imported transforms go through
      // addToTransformsToSolidMatePt, so identity ones are dropped.
      List<Map<String, Object>> transforms = ((List) attributeMap.get(transformStr));
      partMatePt.addToTransformsToSolidMatePt(ValueTransform3D.importListYAML(transforms, parent.getParser()));
    }

    if (attributeMap.containsKey("ID")) {
      String uuid = attributeMap.get("ID").toString();
      partMatePt.setUUID(uuid);
    }

    return partMatePt;
  }

  @Override
  public void exportPD(List<Object> parentList) {
    if (name != null && parent != null) {
      Map<String, Object> partMatePtMap = new LinkedHashMap<>();
      partMatePtMap.put("className", "PartMatePt");
      exportAttachPtHelperYAML(partMatePtMap);
      partMatePtMap.put("Transformations To SolidMatePt", ValueTransform3D.exportListYAML(transformsToSolidMatePt));
      parentList.add(partMatePtMap);
    }
  }

  @Override
  public void setParent(Thing3D p) {
    // Detaches from the old parent only when the parent actually changes, then registers with the
    // new one; passing null leaves the point unattached.
    if (parent != null && parent != p) {
      parent.removeAttachPt(this);
    }
    parent = p;
    if (parent != null) {
      parent.addAttachPt(this);
    }
  }

  @Override
  public boolean isExist() {
    return true;
  }

  /**
   * Every add overload ends up here, so no list entry is ever null or an identity transform.
   */
  public void addToTransformsToSolidMatePt(ValueTransform3D transform) {
    if (transform != null && !transform.isIdentity()) {
      transformsToSolidMatePt.add(transform);
    }
  }

  public void addToTransformsToSolidMatePt(Optional<? extends ValueTransform3D> transform) {
    transform.ifPresent(t -> addToTransformsToSolidMatePt(t));
  }

  public void addToTransformsToSolidMatePt(Transform3D transform, Parser p) {
    addToTransformsToSolidMatePt(transform.getValueTransform3D(p));
  }

  public void addToTransformsToSolidMatePt(List<ValueTransform3D> transforms) {
    for (ValueTransform3D transform : transforms) {
      addToTransformsToSolidMatePt(transform);
    }
  }

  public void addToTransformsToSolidMatePt(List<Transform3D> transforms, Parser p) {
    for (Transform3D transform : transforms) {
      addToTransformsToSolidMatePt(transform, p);
    }
  }

  public void removeFromTransformsToSolidMatePt(ValueTransform3D transform) {
    transformsToSolidMatePt.remove(transform);
  }

  public void clearTransformsToSolidMatePt() {
    transformsToSolidMatePt.clear();
  }

  @Override
  public List<Transform3D> getTransformsIn(Thing3D t, Connectable.CONNECTION_TYPE type) {
    // The requested type is reduced to FLAT or BENT by asking whether it is flat for t, and that
    // normalised type is the one the parent transforms use.
    type = type.isFlat(t) ? Connectable.CONNECTION_TYPE.FLAT : Connectable.CONNECTION_TYPE.BENT;
    List<Transform3D> transforms = new ArrayList<>();
    // Order matters: first to the parent, then to the solid mate point, then through it, then the
    // on-bottom adjustment.
    transforms.addAll(getTransformsToParent(t, type));
    transforms.addAll(getTransformsToSolidMatePt());
    transforms.addAll(getSolidMatePtThroughTransforms());
    transforms.addAll(getOnBottomTransforms());

    return transforms;
  }

  @Override
  public List<Transform3D> getInverseTransformsIn(Thing3D t, Connectable.CONNECTION_TYPE type) {
    type = type.isFlat(t) ? Connectable.CONNECTION_TYPE.FLAT : Connectable.CONNECTION_TYPE.BENT;
    List<Transform3D> inverseTransforms = new ArrayList<>();
    // Exact reverse of getTransformsIn: on-bottom step first, then each list inverted, ending with
    // the inverted parent transforms.
    inverseTransforms.addAll(getInverseOnBottomTransforms());
    inverseTransforms.addAll(Transform3DFactory.getInverseTransforms(getSolidMatePtThroughTransforms()));
    inverseTransforms.addAll(Transform3DFactory.getInverseTransforms(getTransformsToSolidMatePt()));
    inverseTransforms.addAll(Transform3DFactory.getInverseTransforms(getTransformsToParent(t, type)));
    return inverseTransforms;
  }

  public List<Transform3D> getTransformsToSolidMatePt() {
    return Transform3DFactory.getTransformsFromValueTransforms(transformsToSolidMatePt);
  }

  public List<Transform3D> getSolidMatePtThroughTransforms() {
    return Transform3DFactory.getTransformsFromValueTransforms(solidMatePtThroughTransforms);
  }

  @Override
  public ValuePoint3D getNormal() {
    // The normal points along negative z; a non-null parent is needed to supply the parser.
    return new ValuePoint3D(0.0, 0.0, -1.0, parent.getParser());
  }

  @Override
  public String toString() {
    return "PartMatePt{" + "parent=" + parent + ", name=" + name + '}';
  }
}
