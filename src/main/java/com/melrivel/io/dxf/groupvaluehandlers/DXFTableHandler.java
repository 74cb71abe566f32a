/*
 * Pushes a new DXFTable onto the reader's object stack when the trimmed group value is TABLE and
 * the current section is TABLES, returning true; otherwise returns false and pushes nothing.
 */
package com.melrivel.io.dxf.groupvaluehandlers;

import com.melrivel.io.dxf.DXFReader;
import com.melrivel.io.dxf.objects.DXFObject;
import com.melrivel.io.dxf.objects.DXFSection;
import com.melrivel.io.dxf.objects.DXFTable;

import java.util.ArrayList;
import java.util.List;

public class DXFTableHandler implements DXFGroupValueHandler {

    private static final List<DXFSection.SECTION_NAME> acceptableSections = new ArrayList();
    static {
        acceptableSections.add(DXFSection.SECTION_NAME.TABLES);
    }

    @Override
    public boolean handle(DXFReader reader, DXFObject poppedObject, String groupVal) {
        // No check is made on poppedObject here, so any popped object, including null, is
        // accepted.
        if (acceptableSections.contains(reader.getCurrentSection())) {
            groupVal = groupVal.trim();
            if (groupVal.equals("TABLE")) {
                reader.getDXFObjects().push(new DXFTable());
                return true;
            }
        }
        return false;
    }
}
