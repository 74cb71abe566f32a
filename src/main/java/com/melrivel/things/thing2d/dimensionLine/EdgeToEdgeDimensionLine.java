package com.melrivel.things.thing2d.dimensionLine;

import com.melrivel.formula.Parser;

import java.util.Map;

/**
 * A snap point dimension line measuring from one edge to another, kept in a group of such lines
 * (groupID) and switched on or off as a whole (active).
 */
public class EdgeToEdgeDimensionLine extends SnapPtDimensionLine {

    private String groupID;
    /**
     * Defaults to true, so a line imported without an "active" entry is on.
     */
    private boolean active = true;

    public EdgeToEdgeDimensionLine() {
    }

    public EdgeToEdgeDimensionLine(EdgeToEdgeDimensionLine other) {
        super(other);
        // The snap point references are copied by super(other); only the two fields added here are
        // copied after it.
        this.groupID = other.groupID;
        this.active = other.active;
    }

    @Override
    public EdgeToEdgeDimensionLine copy() {
        return new EdgeToEdgeDimensionLine(this);
    }

    /**
     * Reads the snap point dimension line's entries, then "groupID" and "active" when present.
     */
    public static EdgeToEdgeDimensionLine importYAML(Map<String, Object> attributeMap, Parser p) {
        EdgeToEdgeDimensionLine dl = importYAML(new EdgeToEdgeDimensionLine(), attributeMap, p);
        if (attributeMap.containsKey("groupID")) {
            dl.setGroupID(attributeMap.get("groupID").toString());
        }
        if (attributeMap.containsKey("active")) {
            // Boolean.parseBoolean is false for any text other than "true" in any case, so an
            // unrecognised value switches the line off.
            dl.setActive(Boolean.parseBoolean(attributeMap.get("active").toString()));
        }
        return dl;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
