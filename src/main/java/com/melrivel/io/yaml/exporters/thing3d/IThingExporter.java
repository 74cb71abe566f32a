/*
 * Contract for exporters: canExport checks the object's type, and export builds its map.
 */
package com.melrivel.io.yaml.exporters.thing3d;

import java.util.Map;

public interface IThingExporter {
    boolean canExport(Object exportable);
    Map<String, ? extends Object> export(Object exportable);
}
