/*
 * TABLE container that collects table entries off the parse stack. consume pops until it meets
 * something rated 10000 or more, such as another table or a section. It keeps only code-0
 * DXFTableEntry objects and, while no name is set, names the table after the first kept entry's
 * value. Lookups then filter the entries by class and entry name, and getTableByNameIn finds a
 * table in a list by that name.
 */
package com.melrivel.io.dxf.objects;

import com.melrivel.io.dxf.objects.interfaces.DXFConsumer;
import com.melrivel.io.dxf.objects.lists.ListOfDXFObjects;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class DXFTable extends DXFObject implements DXFConsumer {
    private String tableName;
    /**
     * getEntries hands out this live list; addEntry ignores null.
     */
    private final List<DXFTableEntry> entries = new ArrayList<DXFTableEntry>();

    public String getTableName() {
        return this.tableName;
    }

    public void setTableName(String name) {
        this.tableName = name;
    }

    public List<DXFTableEntry> getEntries() {
        return this.entries;
    }

    public void addEntry(DXFTableEntry entry) {
        if (entry != null) entries.add(entry);
    }

    public void addAllEntries(List<? extends DXFTableEntry> otherEntries) {
        for (DXFTableEntry entry : otherEntries) this.addEntry(entry);
    }

    public void removeEntry(DXFTableEntry entry) {
        this.entries.remove(entry);
    }

    public void clearEntries() {
        this.entries.clear();
    }

    /**
     * The name starts as an empty string so that consume can detect the first entry with isEmpty.
     */
    public DXFTable() {
        super("0", "TABLE");
        this.tableName = "";
    }

    public DXFTable(String groupCode, String groupVal) {
        super(groupCode, groupVal);
        this.tableName = "";
    }
    
    @Override
    public Integer getConsumableRating() {
        return 10000;
    }

    @Override
    public void consume(Stack<DXFObject> objectQueue) {
        while (!objectQueue.isEmpty() && (objectQueue.peek().getConsumableRating() < 10000)) {
            this.consume(objectQueue.pop());
        }
    }

    private void consume(DXFObject dxfObject) {
        if (dxfObject.getGroupCode().equals("0") && dxfObject instanceof DXFTableEntry) {
            DXFTableEntry tableEntry = (DXFTableEntry)dxfObject;
            // For example, if a STYLE entry arrives first, tableName becomes STYLE, and later
            // entries leave it unchanged whatever their value.
            if (tableName.isEmpty()) this.tableName = tableEntry.getGroupVal();
            entries.add((DXFTableEntry) dxfObject);
        }
    }
    
    @Override
    public boolean equals(Object other) {
        // Tables are equal when class, code, value and entry lists all match; tableName is not
        // compared.
        return super.equals(other) && (other instanceof DXFTable) && equalTables((DXFTable)other);
    }
    
    private boolean equalTables(DXFTable other) {
        ListOfDXFObjects list1 = new ListOfDXFObjects(this.entries);
        ListOfDXFObjects list2 = new ListOfDXFObjects(other.entries);
        return list1.equals(list2);
    }

    @Override
    public boolean isEmpty() {
        // Empty means the table has no entries, whatever its name or value.
        return this.entries.isEmpty();
    }    
    
    public <T extends DXFTableEntry> List<T> getEntriesByClass(Class classToCollect) {
        List<T> collection = new ArrayList<T>();
        for (DXFTableEntry entry : entries) {
            // Matches entries whose class is classToCollect or a subclass of it. Passing
            // DXFStyleEntry therefore leaves out plain DXFTableEntry objects.
            if (classToCollect.isInstance(entry)) collection.add((T)entry);
        }
        return collection;
    }
    
    /**
     * Returns the first entry in list order that is an instance of classToCollect and has exactly
     * that name, or null if there is none.
     */
    public <T extends DXFTableEntry> T getEntryByClassAndName(Class classToCollect, String entryName) {
        for (DXFTableEntry entry : entries) {
            if (classToCollect.isInstance(entry) &&
                entry.getEntryName().equals(entryName)) return (T)entry;
        }
        return null;
    }

    public static DXFTable getTableByNameIn(List<DXFTable> list, String tableName) {
        for (DXFTable table : list) {
            // Tables with a null name are skipped, and the first match in list order wins.
            if (table.getTableName() != null && table.getTableName().equals(tableName)) return table;
        }
        return null;
    }

}
