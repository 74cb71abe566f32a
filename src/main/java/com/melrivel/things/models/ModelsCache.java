/*
 * Caches CAD shapes by string id in one static map and hands out each stored shape's copy() rather
 * than the stored object.
 */
package com.melrivel.things.models;

import com.melrivel.cad.model.CadShape;

import java.util.HashMap;
import java.util.Optional;
import java.util.function.Supplier;

public class ModelsCache {

  private static final HashMap<String, CadShape> MODELS = new HashMap<>();

  public static Optional<CadShape> get(String id) {
    CadShape model = MODELS.get(id);
    if (null == model) {
        return Optional.empty();
    }
    return Optional.of(model.copy());
  }

  public static CadShape get(String id, Supplier<CadShape> shapeMaker) {
    CadShape model = MODELS.get(id);
    if (null == model) {
        // On a miss the supplier runs once, and its result is stored under id before a copy is
        // returned.
        model = shapeMaker.get();
        store(id, model);
    }
    return model.copy();
  }

  public static void store(String id, CadShape shape) {
    MODELS.put(id, shape);
  }

}
