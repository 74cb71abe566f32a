/*
 * Generic DXF table entry that takes its name from the code-2 pair among the low-rated pairs that
 * follow it. Subclasses extend consume to read their own codes.
 */
package com.melrivel.io.dxf.objects;

import com.melrivel.io.dxf.objects.interfaces.DXFConsumer;

import java.util.Stack;

/**
 * An entry of a DXF table.
 * 
 */
public class DXFTableEntry extends DXFObject implements DXFConsumer {

    protected String entryName;

    public String getEntryName() {
        return this.entryName;
    }

    public void setEntryName(String name) {
        this.entryName = name;
    }

    public DXFTableEntry(String groupVal) {
        super("0", groupVal);
    }

    public DXFTableEntry(String groupCode, String groupVal) {
        super(groupCode, groupVal);
    }

    @Override
    public Integer getConsumableRating() {
        // Rated 1000, which is below DXFTable's 10000 cutoff, so tables absorb entries. It is also
        // at or above the cutoff of 100 used here, so one entry stops at the next.
        return 1000;
    }

    @Override
    public void consume(Stack<DXFObject> objectQueue) {
        while (!objectQueue.isEmpty()
                && (objectQueue.peek().getConsumableRating() < 100)) {
            this.consume(objectQueue.pop());
        }
    }

    /**
     * Codes other than 2 are ignored here, and a later code-2 pair replaces an earlier name.
     */
    protected void consume(DXFObject dxfObject) throws NumberFormatException {
        String groupCode = dxfObject.getGroupCode();
        String groupVal = dxfObject.getGroupVal();
        if (groupCode.equals("2")) {
            this.entryName = groupVal;
        }
    }
}
