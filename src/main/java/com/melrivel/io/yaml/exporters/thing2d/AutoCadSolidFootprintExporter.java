/*
 * Builds the YAML export form of an AutoCadSolidFootprint as a one-entry map whose key is
 * "AutoCadSolidFootprint" and whose value is an insertion-ordered attribute map. export casts its
 * argument without checking it, so callers are expected to pass only objects for which canExport
 * returned true. Shared footprint attributes always come first. The shape, hardware flag, three
 * transform vectors and 2D attachment are added only when exportSummaryPD returns false.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.guice.Guicer;
import com.melrivel.io.yaml.exporters.thing3d.CadSolidThingExporter;
import com.melrivel.things.solids.CadSolidThing;
import com.melrivel.things.thing2d.footprints.AutoCadSolidFootprint;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AutoCadSolidFootprintExporter extends FootprintExporter
{
    @Override
    public boolean canExport( final Object exportable )
    {
        return exportable instanceof AutoCadSolidFootprint;
    }
	
	@Override
	public Map<String, ? extends Object> export( final Object exportable )
	{
		// A LinkedHashMap keeps keys in the order they are put, so the output lists attributes in
		// the sequence written below.
		final Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();
        final AutoCadSolidFootprint fp = (AutoCadSolidFootprint)exportable;

        exportHelper( fp, attributeMap );
        
        // A true result means a summary form stood in for the detailed attributes, so the whole
        // block is skipped.
        if( ! exportSummaryPD( fp, attributeMap ) )
        {
            final CadSolidThing shape = fp.getCadSolidThing();
            if( null != shape )
            {
                // The shape exporter's entries are merged flat into this map rather than nested,
                // and putAll lets them overwrite any same-named key already written by
                // exportHelper.
                final Map<String, ? extends Object> shapeMap = Guicer.make( CadSolidThingExporter.class ).export( shape );
                attributeMap.putAll( shapeMap );
            }
            
            exportIsHardware( fp, attributeMap );

            attributeMap.put( "translation", fp.getTranslation3D().exportPD() );
            attributeMap.put( "rotatedXAxis", fp.getRotateXAxis().exportPD() );
            attributeMap.put( "rotatedYAxis", fp.getRotateYAxis().exportPD() );
            
            exportAttachment2D( fp, attributeMap );
        }

        // The outer map holds a single entry, so a plain HashMap is enough here.
        final Map<String, Map<String, Object>> topLevel = new HashMap<String, Map<String, Object>>();
        topLevel.put( "AutoCadSolidFootprint", attributeMap );
        
		return topLevel;
	}
}
