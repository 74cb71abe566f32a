/*
 * Maps the export interfaces to their default implementations: DXF exporters for 3D things, 2D
 * things and segments, and the map creator used for YAML export of things. Code that injects these
 * interfaces gets whichever class is bound here, so changing an export implementation means
 * editing one bind line.
 */
package com.melrivel.guice;

import com.google.inject.AbstractModule;
import com.melrivel.io.dxf.exporters.DefaultSegmentDxfExporter;
import com.melrivel.io.dxf.exporters.DefaultThing2DDxfExporter;
import com.melrivel.io.dxf.exporters.DefaultThing3DDxfExporter;
import com.melrivel.io.dxf.exporters.ISegmentDxfExporter;
import com.melrivel.io.dxf.exporters.IThing2DDxfExporter;
import com.melrivel.io.dxf.exporters.IThing3DDxfExporter;
import com.melrivel.io.yaml.exporters.IYamlMapCreator;
import com.melrivel.io.yaml.exporters.ThingYamlMapCreator;

public class ExporterModule extends AbstractModule {

    @Override
    protected void configure() {
        super.configure();
        bind(IThing3DDxfExporter.class).to(DefaultThing3DDxfExporter.class);
        bind(IThing2DDxfExporter.class).to(DefaultThing2DDxfExporter.class);
        bind(ISegmentDxfExporter.class).to(DefaultSegmentDxfExporter.class);
        bind(IYamlMapCreator.class).to(ThingYamlMapCreator.class);
    }

}
