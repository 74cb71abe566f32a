/*
 * Base type for parsed DXF group-code and value pairs. Each object holds one code string and one
 * value string, compares and hashes by both, and by default reports itself as neither loopable nor
 * empty. convert walks the reader's shared list of group value handlers in list order and stops at
 * the first one that accepts the line, so the handler order decides which one wins. Subclasses add
 * fields that are filled from the pairs that follow them.
 */
package com.melrivel.io.dxf.objects;

import com.melrivel.io.dxf.DXFReader;
import com.melrivel.io.dxf.groupvaluehandlers.DXFGroupValueHandler;
import com.melrivel.io.dxf.objects.interfaces.DXFConsumable;

import java.util.Iterator;
import java.util.List;

public abstract class DXFObject implements DXFConsumable {

    private String groupCode;
    private String groupVal;
    
    public String getGroupCode() {
        return this.groupCode;
    }
    
    public void setGroupCode(String code) {
        this.groupCode = code;
    }

    public String getGroupVal() {
        return this.groupVal;
    }
    
    public void setGroupVal(String val) {
        this.groupVal = val;
    }

    /**
     * A code-only object starts with an empty value rather than null, so callers can call equals
     * on getGroupVal without a null check.
     */
    public DXFObject(String code) {
        this.groupCode = code;
        this.groupVal = "";
    }

    public DXFObject(String code, String val) {
        this.groupCode = code;
        this.groupVal = val;
    }

    public DXFObject(DXFObject toClone) {
        this.groupCode = toClone.getGroupCode();
        this.groupVal = toClone.getGroupVal();
    }

    @Override
    public boolean equals(Object other) {
        // The runtime classes must match exactly, so a DXFPoint never equals a DXFEntity even when
        // both have the same code and value.
        if (other == null || this.getClass() != other.getClass()) {
            return false;
        }
        DXFObject otherO = (DXFObject)other;
        if (this.groupCode == null) {
            if (otherO.groupCode != null) {
                return false;
            }
        } else if (!this.groupCode.equals(otherO.groupCode)) {
            return false;
        }
        if (this.groupVal == null) {
            if (otherO.groupVal != null) {
                return false;
            }
        } else if (!this.groupVal.equals(otherO.groupVal)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Multiplies the two string hashes, and int overflow simply wraps. Equal objects get equal
        // hashes because equals compares the same two fields.
        return this.groupCode.hashCode() * this.groupVal.hashCode();
    }

    public boolean isLoopable() {
        return false;
    }

    public boolean isEmpty() {
        return false;
    }
    
    public boolean convert(DXFReader reader, String currentLine) {
        // Returns true as soon as one handler reports that it handled the line, and false when
        // none did or the handler list is empty.
        Iterator<DXFGroupValueHandler> handlerItor = DXFReader.getGroupValueHandlers().iterator();
        while (handlerItor.hasNext()) {
            DXFGroupValueHandler handler = handlerItor.next();
            if (handler.handle(reader, this, currentLine)) return true;
        }
        return false;
    }
    
    public static <T extends DXFObject> T getDXFObjectByGroupValue(List<? extends DXFObject> list, Class classToGet, String groupValue) {
        Iterator<? extends DXFObject> itor = list.iterator();
        while (itor.hasNext()) {
            DXFObject object = itor.next();
            // Matches when the object's runtime class is classToGet or a superclass of it and its
            // value equals groupValue. Returns the first match in list order, or null; the cast is
            // unchecked, so the caller's T decides the result type.
            if (object.getClass().isAssignableFrom(classToGet) && object.getGroupVal().equals(groupValue)) return (T)object;
        }
        return null;
    }
    
}
