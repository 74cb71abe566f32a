/*
 * Recognizes the $INSUNITS header variable in the HEADER section and pushes a new DXFUnit onto the
 * reader's object stack, returning true; any other name or section leaves the stack unchanged and
 * returns false.
 */
package com.melrivel.io.dxf.groupvaluehandlers;

import com.melrivel.io.dxf.DXFReader;
import com.melrivel.io.dxf.objects.DXFObject;
import com.melrivel.io.dxf.objects.DXFSection;
import com.melrivel.io.dxf.objects.DXFUnit;

import java.util.ArrayList;
import java.util.List;

public class DXFHeaderVariableHandler implements DXFGroupValueHandler {

    private static final List<DXFSection.SECTION_NAME> acceptableSections = new ArrayList();
   
    static {
        acceptableSections.add(DXFSection.SECTION_NAME.HEADER); 
    }
    
    @Override
    public boolean handle(DXFReader reader, DXFObject poppedObject, String groupVal) {
        
        if (acceptableSections.contains(reader.getCurrentSection())) {
            groupVal = groupVal.trim();
            // Only this one variable is handled; every other header name falls through to false.
            if (groupVal.equals("$INSUNITS")) {
                reader.getDXFObjects().push(new DXFUnit());
                return true;
            } 
        }
        
        return false;
    }
}
