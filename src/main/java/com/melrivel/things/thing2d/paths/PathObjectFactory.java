/*
 * Builds path objects from XML elements or YAML maps by matching an element name or map key,
 * ignoring letter case, and calling that shape's own import method. The XML side matches literal
 * names, while the YAML side matches class simple names, so renaming a shape class changes which
 * YAML keys it accepts. A name that matches no shape gives null rather than an exception; importPD
 * and importYAML also log it. The helper methods read the filled flag, line thickness, colour and
 * path type onto a path object, and importHelper and importHelperYAML run them in a fixed order.
 */
package com.melrivel.things.thing2d.paths;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.reliefs.CornerRelief;
import com.melrivel.things.thing2d.reliefs.StandardRelief;
import com.melrivel.workstations.entities.PartMark;

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PathObjectFactory {

  /**
   * Scans the element's children in document order and imports only the first child whose node
   * name is a supported shape, ignoring any later siblings. Text and comment nodes fail every name
   * test. If no child matches, null is returned. Five shape names are tried here, and a
   * BadFormulaException from CompositePath reaches the caller.
   */
  public static PathObject importSubPD(Element element, Parser parser) throws BadFormulaException {
    NodeList components = element.getChildNodes();
    PathObject p = null;
    Node n;

    for (int i = 0; i < components.getLength(); i++) {
      n = components.item(i);
      if (n.getNodeName().equalsIgnoreCase("Rectangle")) {
        p = Rectangle.importPD((Element) n, parser);
        break;
      } else if (n.getNodeName().equalsIgnoreCase("Circle")) {
        p = Circle.importPD((Element) n, parser);
        break;
      } else if (n.getNodeName().equalsIgnoreCase("CompositePath")) {
        p = CompositePath.importPD((Element) n, parser);
        break;
      } else if (n.getNodeName().equalsIgnoreCase("Ellipse")) {
        p = Ellipse.importPD((Element) n, parser);
        break;
      } else if (n.getNodeName().equalsIgnoreCase(DPort.class.getSimpleName())) {
        p = DPort.importPD((Element) n, parser);
        break;
      }
    }
    return p;
  }

  /**
   * Expects a map whose key names the shape type and whose value is that shape's attribute map,
   * such as {"Circle": {...}}. Only the first key from the map's iterator is read, so with more
   * entries the result depends on the map's order, and an empty map makes next() throw
   * NoSuchElementException. A key that matches nothing returns null without logging.
   */
  @SuppressWarnings("unchecked")
  public static PathObject importSubYAML(Map<String, Object> attributeMap, Parser parser) {
    String str = attributeMap.keySet().iterator().next();
    PathObject p = null;
    if (str.equalsIgnoreCase(Rectangle.class.getSimpleName())) {
      p = Rectangle.importYAML((Map<String, Object>) attributeMap.get(str), parser);
    } else if (str.equalsIgnoreCase(Circle.class.getSimpleName())) {
      p = Circle.importYAML((Map<String, Object>) attributeMap.get(str), parser);
    } else if (str.equalsIgnoreCase(CompositePath.class.getSimpleName())) {
      p = CompositePath.importYAML((Map<String, Object>) attributeMap.get(str), parser);
    } else if (str.equalsIgnoreCase(Ellipse.class.getSimpleName())) {
      p = Ellipse.importYAML((Map<String, Object>) attributeMap.get(str), parser);
    } else if (str.equalsIgnoreCase(DPort.class.getSimpleName())) {
      p = DPort.importYAML((Map<String, Object>) attributeMap.get(str), parser);
    } else if (str.equalsIgnoreCase(Line.class.getSimpleName())) {
      p = Line.importYAML((Map<String, Object>) attributeMap.get(str), parser);
    } else if (str.equalsIgnoreCase(Arc.class.getSimpleName())) {
      p = Arc.importYAML((Map<String, Object>) attributeMap.get(str), parser);
    }
    return p;
  }

  /**
   * Matches on the element's own name, not its children's, so the element must itself be the shape
   * node. "CircleArc3" builds an Arc, and the two relief types also receive the parent. After any
   * recognised name, attachment data on the same element is imported against the parent. A failure
   * there is logged, and the path is still returned.
   */
  public static PathObject importPD(Thing2D parent, Element e, Parser parser) {
    PathObject pathObject = null;
    if (e.getNodeName().equalsIgnoreCase("Rectangle")) {
      pathObject = Rectangle.importPD(e, parser);
    } else if (e.getNodeName().equalsIgnoreCase("Circle")) {
      pathObject = Circle.importPD(e, parser);
    } else if (e.getNodeName().equalsIgnoreCase("CompositePath")) {
      // A bad formula here is logged as minor instead of thrown, unlike importSubPD, and
      // pathObject stays null.
      try {
        pathObject = CompositePath.importPD(e, parser);
      } catch (BadFormulaException ex) {
        Logger.getInstance().addEntry("minor", "Composite Path had bad profile: ");
        Logger.getInstance().addEntry("minor", ex.getMessage());
      }
    } else if (e.getNodeName().equalsIgnoreCase("Ellipse")) {
      pathObject = Ellipse.importPD(e, parser);
    } else if (e.getNodeName().equalsIgnoreCase("Line")) {
      pathObject = Line.importPD(e, parser);
    } else if (e.getNodeName().equalsIgnoreCase("CircleArc3")) {
      pathObject = Arc.importPD(e, parser);
    } else if (e.getNodeName().equalsIgnoreCase("DPort")) {
      pathObject = DPort.importPD(e, parser);
    } else if (e.getNodeName().equalsIgnoreCase("BendLine")) {
      pathObject = BendLine.importPD(e, parser);
    } else if (e.getNodeName().equalsIgnoreCase("StandardRelief")) {
      pathObject = StandardRelief.importPD(parent, e, parser);
    } else if (e.getNodeName().equalsIgnoreCase("CornerRelief")) {
      pathObject = CornerRelief.importPD(parent, e, parser);
    } else {
      // Returning early here skips the attachment step below for unknown names.
      Logger.getInstance().addEntry("debug", "Non-existent PathObject type: " + e.getNodeName());
      return null;
    }

    try {
      Thing2DImportHelper.importAttachment(parent, pathObject, e);
    } catch (BadFormulaException ex) {
      Logger.getInstance().addEntry("silly", "unable to import attachment for " + e.toString());
      Logger.getInstance().addEntry("silly", ex.getMessage());
    }
    return pathObject;
  }

  /**
   * Matches the same way as importPD but for YAML. The type name comes separately from its
   * attribute map, and there is no attachment step. PartMark is accepted here but is not among the
   * XML names.
   */
  public static PathObject importYAML(String childName, Map<String, Object> childMap, Parser parser) {
    PathObject pathObject = null;
    if (childName.equalsIgnoreCase(Rectangle.class.getSimpleName())) {
      pathObject = Rectangle.importYAML(childMap, parser);
    } else if (childName.equalsIgnoreCase(Circle.class.getSimpleName())) {
      pathObject = Circle.importYAML(childMap, parser);
    } else if (childName.equalsIgnoreCase(CompositePath.class.getSimpleName())) {
      pathObject = CompositePath.importYAML(childMap, parser);
    } else if (childName.equalsIgnoreCase(Ellipse.class.getSimpleName())) {
      pathObject = Ellipse.importYAML(childMap, parser);
    } else if (childName.equalsIgnoreCase(Line.class.getSimpleName())) {
      pathObject = Line.importYAML(childMap, parser);
    } else if (childName.equalsIgnoreCase(Arc.class.getSimpleName())) {
      pathObject = Arc.importYAML(childMap, parser);
    } else if (childName.equalsIgnoreCase(DPort.class.getSimpleName())) {
      pathObject = DPort.importYAML(childMap, parser);
    } else if (childName.equalsIgnoreCase(BendLine.class.getSimpleName())) {
      // A BendLine key gives null without the unknown-type log entry.
      pathObject = null;
    } else if (childName.equalsIgnoreCase(PartMark.class.getSimpleName())) {
      pathObject = PartMark.importYAML(childMap, parser);
    } else {
      Logger.getInstance().addEntry("debug", "Non-existent PathObject type: " + childName);
      return null;
    }
    return pathObject;
  }

  /**
   * Sets filled by default, so only an explicit "filled" attribute can turn it off. Any value
   * other than "true" in any letter case, such as "yes" or "1", gives false.
   */
  public static void importFilled(PathObject pathObject, Element e) {
    pathObject.brush.setFilled(true);
    if (e.hasAttribute("filled")) {
      pathObject.brush.setFilled(e.getAttribute("filled").equalsIgnoreCase("true"));
    }
  }

  /**
   * The value goes through toString, so a YAML boolean true and the string "TRUE" both give
   * filled. Any other value gives unfilled.
   */
  public static void importFilledYAML(PathObject pathObject, Map<String, Object> attributeMap) {
    pathObject.brush.setFilled(true);
    if (attributeMap.containsKey("filled")) {
      pathObject.brush.setFilled(attributeMap.get("filled").toString().equalsIgnoreCase("true"));
    }
  }

  /**
   * Sets only the filled flag, using the same rule as importFilledYAML.
   */
  public static void importYAML(PathObject pathObject, Map<String, Object> attributeMap) {
    pathObject.brush.setFilled(true);
    if (attributeMap.containsKey("filled")) {
      pathObject.brush.setFilled(attributeMap.get("filled").toString().equalsIgnoreCase("true"));
    }
  }

  /**
   * Clears the thickness first, so a missing attribute leaves it null instead of keeping an
   * earlier value. The attribute is parsed as a formula, and a BadFormulaException is logged with
   * the thickness left null.
   */
  public static void importThickness(PathObject pathObject, Element e, Parser parser) {
    pathObject.brush.setLineThickness(null);
    try {
      if (e.hasAttribute("thickness")) {
        pathObject.brush.setLineThickness(new Value(e.getAttribute("thickness"), parser));
      }
    } catch (BadFormulaException ex) {
      Logger.getInstance().addEntry("minor", "bad thickness listed: " + e.getAttribute("thickness"));
    }
  }

  /**
   * YAML counterpart of importThickness. The value goes through toString first, so a number such
   * as 0.5 becomes "0.5" before it is parsed.
   */
  public static void importThicknessYAML(PathObject pathObject, Map<String, Object> attributeMap,
      Parser parser) {
    pathObject.brush.setLineThickness(null);
    try {
      if (attributeMap.containsKey("thickness")) {
        pathObject.brush.setLineThickness(new Value(attributeMap.get("thickness").toString(), parser));
      }
    } catch (BadFormulaException ex) {
      Logger.getInstance().addEntry("minor", "bad thickness listed: " + attributeMap.get("thickness"));
    }
  }

  /**
   * Runs the shared XML imports in this order: template flag, parser, filled, thickness, generic
   * Thing2D fields, colour, and finally path type.
   */
  public static void importHelper(PathObject po, Element el, Parser parser) {
    Thing.importIsTemplate(po, el);
    po.setParser(parser, true);
    importFilled(po, el);
    importThickness(po, el, parser);
    Thing2DImportHelper.importHelperPD(po, el);
    Thing2DImportHelper.importColor(po, el);
    PathType type;
    try {
      // getAttribute returns an empty string for a missing attribute, and valueOf rejects it, so
      // missing and unknown types both fall back to CUTOUT. valueOf is case-sensitive, so "cutout"
      // is rejected and also becomes CUTOUT. The value SILKSCREEN is mapped to GRAPHIC.
      String typeStr = el.getAttribute("type");
      if (typeStr.equals("SILKSCREEN")) {
        type = PathType.GRAPHIC;
      } else {
        type = PathType.valueOf(el.getAttribute("type"));
      }
    } catch (IllegalArgumentException iae) {
      Logger.getInstance().addEntry("silly", "invalid or missing type in " + el.toString() + " using default CUTOUT");
      type = PathType.CUTOUT;
    }
    po.setType(type);
  }

  /**
   * YAML counterpart of importHelper, without the template flag or parser steps. No type attribute
   * is read here.
   */
  public static void importHelperYAML(PathObject po, Map<String, Object> attributeMap, Parser parser) {
    importFilledYAML(po, attributeMap);
    importThicknessYAML(po, attributeMap, parser);
    Thing2DImportHelper.importHelperYAML(po, attributeMap, parser);
    Thing2DImportHelper.importColorYAML(po, attributeMap);
    // A path that still has no type after the steps above gets CUTOUT.
    if (po.getType() == null) {
      Logger.getInstance().addEntry("silly",
          "invalid or missing type in " + attributeMap + " using default CUTOUT");
      po.setType(PathType.CUTOUT);
    }
  }

}
