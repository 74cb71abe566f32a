/*
 * Creates table entry objects inside the TABLES section: a trimmed STYLE value pushes a
 * DXFStyleEntry and LAYER pushes a DXFLayerEntry onto the reader's object stack, returning true.
 * Anything else returns false with no push.
 */
package com.melrivel.io.dxf.groupvaluehandlers;

import com.melrivel.io.dxf.DXFReader;
import com.melrivel.io.dxf.objects.DXFEntity;
import com.melrivel.io.dxf.objects.DXFLayerEntry;
import com.melrivel.io.dxf.objects.DXFObject;
import com.melrivel.io.dxf.objects.DXFSection;
import com.melrivel.io.dxf.objects.DXFStyleEntry;

import java.util.ArrayList;
import java.util.List;

public class DXFTableEntryHandler implements DXFGroupValueHandler {

    private static final List<DXFSection.SECTION_NAME> acceptableSections = new ArrayList();

    static {
        acceptableSections.add(DXFSection.SECTION_NAME.TABLES);
    }

    @Override
    public boolean handle(DXFReader reader, DXFObject poppedObject, String groupVal) {
        // Unlike the TABLE handler, this also requires the popped object to be a DXFEntity, so a
        // null or non-entity popped object always gives false.
        if (acceptableSections.contains(reader.getCurrentSection()) && poppedObject instanceof DXFEntity) {
            groupVal = groupVal.trim();
            if (groupVal.equals("STYLE")) {
                reader.getDXFObjects().push(new DXFStyleEntry());
                return true;
            } else if (groupVal.equals("LAYER")) {
                reader.getDXFObjects().push(new DXFLayerEntry());
                return true;
            }
        }
        return false;
    }
}
