/*
 * Exports one part operation as a single-entry map keyed by the operation's name. The entry holds
 * its optional subject, built by an IYamlMapCreator from Guicer, and its connection type as text.
 */
package com.melrivel.io.yaml.exporters;

import com.melrivel.guice.Guicer;
import com.melrivel.io.yaml.exporters.thing3d.IThingExporter;
import com.melrivel.things.partoperations.PartOperation;
import com.melrivel.things.thing2d.Thing2D;

import java.util.LinkedHashMap;
import java.util.Map;

public class PartOperationExporter implements IThingExporter {

    @Override
    public boolean canExport(Object exportable) {
        return exportable instanceof PartOperation;
    }

    @Override
    public Map<String, ? extends Object> export(Object exportable) {
        final PartOperation partOperation = (PartOperation)exportable;

        final Map<String, Object> po = new LinkedHashMap<>();

        final Thing2D subject = partOperation.getSubject();
        // A null subject leaves the Subject key out.
        if (subject != null) {
            po.put("Subject", Guicer.make(IYamlMapCreator.class).createYamlMap(subject));
        }

        // getConnectionType() must not return null, or toString throws NullPointerException.
        po.put("CONNECTION TYPE", partOperation.getConnectionType().toString());

        final Map<String, Object> topLevelMap = new LinkedHashMap<>();
        // An operation named Weld with no subject yields {Weld: {CONNECTION TYPE: <type text>}}.
        topLevelMap.put(partOperation.getName(), po);

        return topLevelMap;
    }
}
