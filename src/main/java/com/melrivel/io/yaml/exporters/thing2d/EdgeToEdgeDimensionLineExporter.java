/*
 * Produces the YAML export form of an EdgeToEdgeDimensionLine as a one-entry map, using the
 * class's simple name as the key. Points and snap points go in first, then the optional group ID,
 * the active flag and finally the shared dimension-line attributes, all in a LinkedHashMap so that
 * order survives. canExport must be checked first because export casts without testing.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import com.melrivel.things.thing2d.dimensionLine.EdgeToEdgeDimensionLine;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EdgeToEdgeDimensionLineExporter extends SnapPtDimensionLineExporter
{
    @Override
    public boolean canExport( final Object exportable )
    {
        return exportable instanceof EdgeToEdgeDimensionLine;
    }
    	
    @Override
    public Map<String, ? extends Object> export( final Object exportable )
    {
        final Map<String, Object> attributeMap = new LinkedHashMap<>();
        final EdgeToEdgeDimensionLine dimensionLine = (EdgeToEdgeDimensionLine) exportable;

        exportEndPt( dimensionLine, attributeMap );
		exportPerpPt( dimensionLine, attributeMap );
		exportAnchorSnapPt( dimensionLine, attributeMap );
		exportEndSnapPt( dimensionLine, attributeMap );
        exportGroupID( dimensionLine, attributeMap );
        exportActive( dimensionLine, attributeMap );
        exportDimensionLineHelper( dimensionLine, attributeMap );

        final Map<String, Map<String, Object>> topLevel = new HashMap<>();
        // getSimpleName yields "EdgeToEdgeDimensionLine", so renaming the class changes the key
        // written to the file.
        topLevel.put( EdgeToEdgeDimensionLine.class.getSimpleName(), attributeMap );
        
		return topLevel;
    }

    private static void exportActive( final EdgeToEdgeDimensionLine dimensionLine, final Map<String, Object> attributeMap )
    {
        // Always written as a boolean, for both active and inactive lines.
        attributeMap.put( "active", dimensionLine.isActive() );
    }
    
    private static void exportGroupID( final EdgeToEdgeDimensionLine dimensionLine, final Map<String, Object> attributeMap )
    {
        final String groupID = dimensionLine.getGroupID();
        // A null group ID leaves the key out entirely rather than writing a null value.
        if( null != groupID )
            attributeMap.put( "groupID", groupID );
    }
}
