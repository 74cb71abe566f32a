package com.melrivel.io.dxf.sectionhandlers;

import com.melrivel.io.dxf.DXFReader;
import com.melrivel.io.dxf.objects.DXFSection;
import com.melrivel.io.dxf.objects.DXFUnit;
import com.melrivel.logger.Logger;

import java.util.List;

public class DXFHeaderSectionHandler implements DXFSectionHandler{

    @Override
    public void processSection(DXFReader dxfParser) {
        
        recordDXFUnits(dxfParser);
    
    }
    
    private void recordDXFUnits(DXFReader dxfParser){
        DXFSection headerSection = dxfParser.getSectionByName(DXFSection.SECTION_NAME.HEADER);
        // Stays unitless when neither the HEADER section nor the default supplies units, and then
        // no conversion to inches is skipped.
        DXFUnit.DXF_UNITS unitsUsed = DXFUnit.DXF_UNITS.UNITLESS;
        List<DXFUnit> dxfUnits = headerSection == null ? null : headerSection.getEntitiesByClass(DXFUnit.class);
        {
            if (dxfUnits != null && !dxfUnits.isEmpty()){
                // Only the first unit entry is used.
                unitsUsed = dxfUnits.get(0).getUnits();
            } else {
                String dxfFileString = dxfParser.getDXFDocument() == null ? "Un-named File" : dxfParser.getDXFDocument().getDXFString();
                Logger.getInstance().addEntry("silly", "no units specified in dxf file " + dxfFileString);
                //no units were specified with the DXF file, get the default units from the dxfParser
                switch (dxfParser.getDefaultUnits()){
                    case INCHES:
                        unitsUsed = DXFUnit.DXF_UNITS.INCHES;
                        break;
                    case MM:
                        unitsUsed = DXFUnit.DXF_UNITS.MILLIMETERS;
                        break;
                    case CM:
                        unitsUsed = DXFUnit.DXF_UNITS.CENTIMETERS;
                        break;
                    default:
                        Logger.getInstance().addEntry("error", "Programmer forgot a case");
                }
            } 
        }  
        //saving the units actually used to read in the dxf file
        dxfParser.setUnits(unitsUsed);
        //convert to inches - always want to put things in inches
        if (unitsUsed != DXFUnit.DXF_UNITS.INCHES){
            dxfParser.convertToInches();
        }    
    }
}
