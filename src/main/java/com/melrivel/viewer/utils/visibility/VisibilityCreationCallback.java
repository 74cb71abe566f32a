/*
 * Each callback pairs a handles test with a create step on an import map; VisibilityFactory asks
 * them in registration order and uses the first that handles the map.
 */
package com.melrivel.viewer.utils.visibility;

import java.util.Map;

/**
 * Hook registered by the static addVisibilityCreationCallback methods
 */
public abstract class VisibilityCreationCallback {
    public abstract boolean handles(Map<String, Object> importMap);

    public abstract Visibility create(Map<String, Object> importMap);

    public abstract String getName();

    @Override
    public String
    toString() {
        return getName() + " creation callback";
    }
}
