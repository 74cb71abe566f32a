/*
 * Keeps one path object as a template and hands out clones of it on request. It round-trips
 * through YAML: exportPD nests the prototype's map under "protoShape" inside a map keyed by the
 * class's simple name, and importYAML reads that layout back through
 * PathObjectFactory.importSubYAML.
 */
package com.melrivel.things.thing2d.paths;

import com.google.common.base.Throwables;
import com.melrivel.formula.Parser;
import com.melrivel.guice.Guicer;
import com.melrivel.io.yaml.exporters.IYamlMapCreator;
import com.melrivel.logger.Logger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Holds a prototype shape from which new shapes are created by cloning.
 */
public class ShapePrototype {

  /**
   * Null until set, and getShape returns an empty Optional while it is null.
   */
  private PathObject protoShape = null;

  public ShapePrototype() {}

  public ShapePrototype(PathObject shape) {
    this.protoShape = shape;
  }

  /**
   * Clones the prototype again on each call. A missing prototype or a failed clone is logged and
   * gives an empty Optional instead of an exception.
   */
  public Optional<PathObject> getShape() {
    if (null == protoShape) {
      Logger.getInstance().addEntry("silly", "Failed to get a new shape because no shape to prototype off of");
      return Optional.empty();
    }

    try {
      return Optional.of(protoShape.clone());
    } catch (CloneNotSupportedException ex) {
      Logger.getInstance().addEntry("error", Throwables.getStackTraceAsString(ex));
      return Optional.empty();
    }
  }

  public PathObject getProtoShape() {
    return protoShape;
  }

  public void setProtoShape(PathObject protoShape) {
    this.protoShape = protoShape;
  }

  /**
   * Returns null unless the map has a ShapePrototype entry that itself holds protoShape. The
   * protoShape map must be keyed by the shape type, such as {"Circle": {...}}, because
   * importSubYAML reads only its first key. An unknown type gives a prototype holding null.
   */
  public static ShapePrototype importYAML(Map<String, Object> attributeMap, Parser parser) {
    ShapePrototype shapeProto = null;

    if (attributeMap.containsKey(ShapePrototype.class.getSimpleName()) &&
        ((Map) attributeMap.get(ShapePrototype.class.getSimpleName())).containsKey("protoShape")) {

      Map<String, Object> shapeProtoMap =
          (Map<String, Object>) attributeMap.get(ShapePrototype.class.getSimpleName());
      Map<String, Object> protoShapeMap = (Map<String, Object>) shapeProtoMap.get("protoShape");
      shapeProto = new ShapePrototype(PathObjectFactory.importSubYAML(protoShapeMap, parser));
    }
    return shapeProto;
  }

  public Map<String, Map<String, Object>> exportPD() {
    Map<String, Object> attributeMap = new LinkedHashMap<>();

    // Each call gets an IYamlMapCreator from Guicer to convert the prototype into a map.
    attributeMap.put("protoShape", Guicer.make(IYamlMapCreator.class).createYamlMap(protoShape));

    Map<String, Map<String, Object>> topLevel = new HashMap<>();
    // Keyed by the runtime class's simple name, the same key that importYAML looks up.
    topLevel.put(getClass().getSimpleName(), attributeMap);

    return topLevel;
  }
}
