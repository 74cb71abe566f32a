package com.melrivel.io.yaml.exporters;

import java.util.Map;

/**
 * Interface for classes that create nested maps from Thing objects
 * so they can be serialized into YAML.
 *
 */
public interface IYamlMapCreator {

    /**
     * Returns the map for the first matching exporter; implementations may return an empty map.
     */
    public Map<String, ? extends Object> createYamlMap(Object saveObj);
}
