/*
 * Turns a BLOCK group value seen inside the BLOCKS section into a new DXFBlock pushed onto the
 * reader's object stack, returning true; otherwise nothing is pushed and false is returned.
 */
package com.melrivel.io.dxf.groupvaluehandlers;

import com.melrivel.io.dxf.DXFReader;
import com.melrivel.io.dxf.objects.DXFBlock;
import com.melrivel.io.dxf.objects.DXFObject;
import com.melrivel.io.dxf.objects.DXFSection;

import java.util.ArrayList;
import java.util.List;

public class DXFBlockHandler implements DXFGroupValueHandler {

    private static final List<DXFSection.SECTION_NAME> acceptableSections = new ArrayList();
    static {
        acceptableSections.add(DXFSection.SECTION_NAME.BLOCKS);
    }

    @Override
    public boolean handle(DXFReader reader, DXFObject poppedObject, String groupVal) {
        if (acceptableSections.contains(reader.getCurrentSection())) {
            groupVal = groupVal.trim();
            // Matching is exact and case-sensitive after trimming, so " BLOCK " matches but
            // "block" does not.
            if (groupVal.equals("BLOCK")) {
                reader.getDXFObjects().push(new DXFBlock());
                return true;
            }
        }
        return false;
    }
}
