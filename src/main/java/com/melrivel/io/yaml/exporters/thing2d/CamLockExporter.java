/*
 * Builds the YAML export form of a CamLock as a one-entry map keyed "CamLock". Unlike the
 * footprint exporter, the hardware flag and the flats are written whether or not exportSummaryPD
 * reports a summary. Only the solid shape and the material depend on the detailed form. canExport
 * must accept the object first, because export casts it directly.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.guice.Guicer;
import com.melrivel.io.yaml.exporters.thing3d.CadSolidThingExporter;
import com.melrivel.things.solids.CadSolidThing;
import com.melrivel.things.thing2d.footprints.CamLock;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CamLockExporter extends HardwareExporter
{
    @Override
    public boolean canExport( final Object exportable )
    {
        return exportable instanceof CamLock;
    }
	
	@Override
    public Map<String, ? extends Object> export( final Object exportable )
	{
		final Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();
        final CamLock camLock = (CamLock)exportable;

        exportHelper( camLock, attributeMap );
        // Written before the summary check, so the hardware flag is present in both the summary
        // and detailed forms.
        exportIsHardware( camLock, attributeMap );

        if( ! exportSummaryPD( camLock, attributeMap ) )
        {
            final CadSolidThing shape = camLock.getCadSolidThing();
            if( null != shape )
            {
                // The shape's entries are flattened into the cam lock's own map and can replace
                // keys already written above.
                final Map<String, ? extends Object> shapeMap = Guicer.make( CadSolidThingExporter.class ).export( shape );
                attributeMap.putAll( shapeMap );
            }

            exportMaterial( camLock, attributeMap );
        }
        
        // Outside the summary branch, so flats are exported in every case.
        exportFlatsPD( camLock, attributeMap );

        final Map<String, Map<String, Object>> topLevel = new HashMap<String, Map<String, Object>>();
        topLevel.put( "CamLock", attributeMap );
            
		return topLevel;
	}
}
