package com.melrivel.io.dxf.sectionhandlers;

import com.melrivel.io.dxf.DXFReader;
import com.melrivel.io.dxf.objects.DXFEntity;
import com.melrivel.io.dxf.objects.DXFLayerEntry;
import com.melrivel.io.dxf.objects.DXFSection;
import com.melrivel.io.dxf.objects.DXFTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Handle the DXF sections of TABLES
 * 1. Consume layer entries into entities with knowledge of their layer
 */
public class DXFTablesSectionHandler implements DXFSectionHandler {

    @Override
    public void processSection(DXFReader dxfParser) {
        //consume all layer entries
        processLayerTable(dxfParser);
    }
    
    /**
     * Each layer entry is offered to every entity, and each entity keeps what applies to its own
     * layer.
     */
    private void processLayerTable(DXFReader dxfParser){
        //get all the non-empty tables from the TABLES section
        DXFSection entitiesSection = dxfParser.getSectionByName(DXFSection.SECTION_NAME.ENTITIES);
        List<DXFTable> tables = getTables(dxfParser);
        if (!tables.isEmpty()){
            DXFTable layerTable = DXFTable.getTableByNameIn(tables, "LAYER");
            if (layerTable != null && entitiesSection != null){
                List<DXFLayerEntry> layers = layerTable.getEntriesByClass(DXFLayerEntry.class);
                for (DXFLayerEntry entry : layers){
                    // Layer entries are only applied when an ENTITIES section exists.
                    for (DXFEntity entity : entitiesSection.getOnlyDXFEntities()){
                        entity.consumeLayerEntry(entry);
                    }
                }  
            }
        }
    }
    
    private List<DXFTable> getTables(DXFReader dxfParser){
        List<DXFTable> tables = new ArrayList<DXFTable>();
        DXFSection tablesSection = dxfParser.getSectionByName(DXFSection.SECTION_NAME.TABLES);
        if (tablesSection != null){
            tables = tablesSection.getEntitiesByClass(DXFTable.class);
        } else {
            return tables;
        }
        //remove the empty tables
        int idx = tables.size();
        while (--idx >= 0){
            DXFTable table = tables.get(idx);
            if (table != null && table.getEntries().isEmpty()){
                tables.remove(idx);
            }
        }
        return tables;
    }


}
