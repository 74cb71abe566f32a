/*
 * Maps an entity type name, read as a group value in the ENTITIES or BLOCKS section, to a new
 * empty entity object pushed onto the reader's object stack. The value is trimmed and compared
 * against a fixed list of names, and the first exact match decides the class. A true return means
 * an object was pushed; false means nothing changed.
 */
package com.melrivel.io.dxf.groupvaluehandlers;

import com.melrivel.io.dxf.DXFReader;
import com.melrivel.io.dxf.objects.DXFArc;
import com.melrivel.io.dxf.objects.DXFBlockEntity;
import com.melrivel.io.dxf.objects.DXFCircle;
import com.melrivel.io.dxf.objects.DXFEllipse;
import com.melrivel.io.dxf.objects.DXFEntity;
import com.melrivel.io.dxf.objects.DXFLWPolyline;
import com.melrivel.io.dxf.objects.DXFLine;
import com.melrivel.io.dxf.objects.DXFMText;
import com.melrivel.io.dxf.objects.DXFObject;
import com.melrivel.io.dxf.objects.DXFPoint;
import com.melrivel.io.dxf.objects.DXFPolyline;
import com.melrivel.io.dxf.objects.DXFSection;
import com.melrivel.io.dxf.objects.DXFSolid;
import com.melrivel.io.dxf.objects.DXFText;
import com.melrivel.io.dxf.objects.DXFVertex;

import java.util.ArrayList;
import java.util.List;

public class DXFEntityHandler implements DXFGroupValueHandler {

    /**
     * Holds ENTITIES and BLOCKS, filled once in the static initializer, so entity names inside
     * block definitions are recognized as well as those in the ENTITIES section.
     */
    private static final List<DXFSection.SECTION_NAME> acceptableSections = new ArrayList();
    static {
        acceptableSections.add(DXFSection.SECTION_NAME.ENTITIES);
        acceptableSections.add(DXFSection.SECTION_NAME.BLOCKS);
    }

    @Override
    public boolean handle(DXFReader reader, DXFObject poppedObject, String groupVal) {
        // Both conditions must hold: the current section must be listed and the popped object must
        // be a DXFEntity; a null poppedObject fails instanceof, so the method returns false rather
        // than throwing.
        if (acceptableSections.contains(reader.getCurrentSection()) && poppedObject instanceof DXFEntity) {
            // Trimming strips padding around the name, so "LINE " still matches; comparison stays
            // case-sensitive, so "line" falls through to false.
            groupVal = groupVal.trim();
            if (groupVal.equals("LINE")) {
                reader.getDXFObjects().push(new DXFLine());
                return true;
            } else if (groupVal.equals("ARC")) {
                reader.getDXFObjects().push(new DXFArc());
                return true;
            } else if (groupVal.equals("CIRCLE")) {
                reader.getDXFObjects().push(new DXFCircle());
                return true;
            } else if (groupVal.equals("ELLIPSE")) {
                reader.getDXFObjects().push(new DXFEllipse());
                return true;
            } else if (groupVal.equals("POLYLINE")) {
                reader.getDXFObjects().push(new DXFPolyline());
                return true;
            } else if (groupVal.equals("LWPOLYLINE")) {
                reader.getDXFObjects().push(new DXFLWPolyline());
                return true;
            } else if (groupVal.equals("TEXT")) {
                reader.getDXFObjects().push(new DXFText());
                return true;
            } else if (groupVal.equals("MTEXT")) {
                reader.getDXFObjects().push(new DXFMText());
                return true;
            } else if (groupVal.equals("POINT")) {
                reader.getDXFObjects().push(new DXFPoint());
                return true;
            } else if (groupVal.equals("VERTEX")) {
                reader.getDXFObjects().push(new DXFVertex());
                return true;
            } else if (groupVal.equals("SOLID")) {
                reader.getDXFObjects().push(new DXFSolid());
                return true;
            } else if (groupVal.equals("INSERT")) {
                reader.getDXFObjects().push(new DXFBlockEntity());
                return true;
            }
        }
        return false;
    }
}
