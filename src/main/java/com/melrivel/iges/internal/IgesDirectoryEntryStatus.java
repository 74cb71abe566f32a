package com.melrivel.iges.internal;

import org.apache.commons.lang3.StringUtils;

/** Describes the status of Directory Entry Fields 9, 16, 17, and 18 */
public class IgesDirectoryEntryStatus extends PaddedVariable {
    // fields
    private BLANK_STATUS blankStatus; // 9
    private SUBORDINATE_ENTITY_SWITCH subordinateEntitySwitch; // 16
    private ENTITY_USE_FLAG entityUseFlag; // 17
    private HIERARCHY hierarchy; // 18

    /** enum that defines valid values for the Blank Status (dir entry field 9) */
    public static enum BLANK_STATUS {
        /**
         * The two-digit codes follow declaration order, 00 for VISIBLE and 01 for BLANKED.
         * Reordering the constants does not change the codes, but keep getString and the string
         * setter in step.
         */
        VISIBLE, BLANKED;
        public String getString() {
            switch (this) {
                case VISIBLE:
                    return "00";
                case BLANKED:
                    return "01";
                default:
                    // This case is unreachable while every constant is handled. It falls back to
                    // the blanked code.
                    return "01";
            }
        }
    };

    /**
     * enum that defines valid values for the Subordinate Entity Switch (dir.
     * entry field 16)
     */
    public static enum SUBORDINATE_ENTITY_SWITCH {
        INDEPENDENT, PHYSICALLY_DEPENDENT, LOGICALLY_DEPENDENT, BOTH;
        public String getString() {
            switch (this) {
                case INDEPENDENT:
                    return "00";
                case PHYSICALLY_DEPENDENT:
                    return "01";
                case LOGICALLY_DEPENDENT:
                    return "02";
                case BOTH:
                    return "03";
                default:
                    return "00";
            }
        }
    };

    /** enum that defines valid values for the Entity Use Flag (dir. entry field 17) */
    public static enum ENTITY_USE_FLAG {
        /**
         * Codes run 00 to 06 in declaration order. Any new constant needs a case both here and in
         * setEntityUseFlag(String), or it writes "00".
         */
        GEOMETRY, ANNOTATION, DEFINITION, OTHER, LOGICAL_POSITIONAL, PARAMETRIC_2D, CONSTRUCTION_GEOMETRY;
        public String getString() {
            switch (this) {
                case GEOMETRY:
                    return "00";
                case ANNOTATION:
                    return "01";
                case DEFINITION:
                    return "02";
                case OTHER:
                    return "03";
                case LOGICAL_POSITIONAL:
                    return "04";
                case PARAMETRIC_2D:
                    return "05";
                case CONSTRUCTION_GEOMETRY:
                    return "06";
                default:
                    return "00";
            }
        }
    };

    /** enum that defines valid values for the Heirarchy Status (dir. entry field 18) */
    public static enum HIERARCHY {
        GLOBAL_TOP_DOWN, GLOBAL_DEFER, USE_HIERARCHY_PROPERTY;
        public String getString() {
            switch (this) {
                case GLOBAL_TOP_DOWN:
                    return "00";
                case GLOBAL_DEFER:
                    return "01";
                case USE_HIERARCHY_PROPERTY:
                    return "02";
                default:
                    return "00";
            }
        }
    };

    /** Constructs and sets all fields to their default values */
    public IgesDirectoryEntryStatus() {
        // The default is VISIBLE, so a new status serializes as "00000000" until a
        // setter changes it.
        this.blankStatus = BLANK_STATUS.VISIBLE; // default is visible
        this.subordinateEntitySwitch = SUBORDINATE_ENTITY_SWITCH.INDEPENDENT; // default is independent
        this.entityUseFlag = ENTITY_USE_FLAG.GEOMETRY; // default is Geometry
        this.hierarchy = HIERARCHY.GLOBAL_TOP_DOWN; // default is Global Top Down
        // The fields must be set before this call, because getPaddedString reads all four of them;
        // any null here would throw.
        this.initValStr(); // set valStr to appropriate values
    }

    /** sets the valSTr value to be 8 characters long with the appropriate information */
    private void initValStr() {
        // This goes straight to the parent's setter. Calling this class's override would re-parse
        // the string back into the fields it was built from.
        super.setValStr(this.getPaddedString());
    }

    /** gets the Blank Status flag (field 9) */
    public BLANK_STATUS getBlankStatus() {
        return blankStatus;
    }

    /**
     * sets blank status to the passed in value
     * 
     * @param blankStatus parameter value, must be included in {@link BLANK_STATUS}
     */
    public void setBlankStatus(BLANK_STATUS blankStatus) {
        this.blankStatus = blankStatus;
    }

    /**
     * Sets the blank status using a substring of directory entry format (00=visible, 01=blanked)
     * 
     * @param blankStatusStr must be "00" or "01"
     */
    public void setBlankStatus(String blankStatusStr) {
        // A null string throws a NullPointerException from the switch. Any unknown code, including
        // "  " or "1", is read as VISIBLE.
        switch (blankStatusStr) {

            case "00":
                this.blankStatus = BLANK_STATUS.VISIBLE;
                break;
            case "01":
                this.blankStatus = BLANK_STATUS.BLANKED;
                break;
            default:
                this.blankStatus = BLANK_STATUS.VISIBLE;
                break;
        }
    }

    /** Gets the Subordinate Entity Switch Flag (field 16) */
    public SUBORDINATE_ENTITY_SWITCH getSubordinateEntitySwitch() {
        return subordinateEntitySwitch;
    }

    /**
     * sets Subordinate Entity switch to the passed in value
     * 
     * @param subordinateEntitySwitch
     */
    public void setSubordinateEntitySwitch(SUBORDINATE_ENTITY_SWITCH subordinateEntitySwitch) {
        this.subordinateEntitySwitch = subordinateEntitySwitch;
    }

    /**
     * Sets the Subordinate Entity Switch flag using a directory entry string (00 = independent, 01 = physically
     * dependent, 02 = logically dependent, 03 = both)
     */
    public void setSubordinateEntitySwitch(String subordEntitySwitchStr) {
        switch (subordEntitySwitchStr) {
            case "00":
                this.subordinateEntitySwitch = SUBORDINATE_ENTITY_SWITCH.INDEPENDENT;
                break;
            case "01":
                this.subordinateEntitySwitch = SUBORDINATE_ENTITY_SWITCH.PHYSICALLY_DEPENDENT;
                break;
            case "02":
                this.subordinateEntitySwitch = SUBORDINATE_ENTITY_SWITCH.LOGICALLY_DEPENDENT;
                break;
            case "03":
                this.subordinateEntitySwitch = SUBORDINATE_ENTITY_SWITCH.BOTH;
                break;
            // Unrecognized codes fall back to INDEPENDENT, so a malformed field gives no error.
            default:
                this.subordinateEntitySwitch = SUBORDINATE_ENTITY_SWITCH.INDEPENDENT;
                break;
        }
    }

    /** gets entity use flag (field 17) */
    public ENTITY_USE_FLAG getEntityUseFlag() {
        return entityUseFlag;
    }

    /**
     * sets entity use flag to the passed in value
     * 
     * @param entityUseFlag
     */
    public void setEntityUseFlag(ENTITY_USE_FLAG entityUseFlag) {
        this.entityUseFlag = entityUseFlag;
    }

    /**
     * Parses a two-digit field 17 code. Codes other than 00 to 06 become GEOMETRY, and null
     * throws.
     */
    public void setEntityUseFlag(String entityUseFlagStr) {
        switch (entityUseFlagStr) {
            case "00":
                this.entityUseFlag = ENTITY_USE_FLAG.GEOMETRY;
                break;
            case "01":
                this.entityUseFlag = ENTITY_USE_FLAG.ANNOTATION;
                break;
            case "02":
                this.entityUseFlag = ENTITY_USE_FLAG.DEFINITION;
                break;
            case "03":
                this.entityUseFlag = ENTITY_USE_FLAG.OTHER;
                break;
            case "04":
                this.entityUseFlag = ENTITY_USE_FLAG.LOGICAL_POSITIONAL;
                break;
            case "05":
                this.entityUseFlag = ENTITY_USE_FLAG.PARAMETRIC_2D;
                break;
            case "06":
                this.entityUseFlag = ENTITY_USE_FLAG.CONSTRUCTION_GEOMETRY;
                break;
            default:
                this.entityUseFlag = ENTITY_USE_FLAG.GEOMETRY;
                break;
        }
    }

    public HIERARCHY getHierarchy() {
        return hierarchy;
    }

    /**
     * The enum setters do not refresh the stored value string. getPaddedString reads the enums,
     * but getValStr still returns the last string set.
     */
    public void setHierarchy(HIERARCHY hierarchy) {
        this.hierarchy = hierarchy;
    }

    /**
     * Parses a two-digit field 18 code. Codes other than 00 to 02 become GLOBAL_TOP_DOWN, and null
     * throws.
     */
    public void setHierarchy(String hierarchyStr) {
        switch (hierarchyStr) {
            case "00":
                this.hierarchy = HIERARCHY.GLOBAL_TOP_DOWN;
                break;
            case "01":
                this.hierarchy = HIERARCHY.GLOBAL_DEFER;
                break;
            case "02":
                this.hierarchy = HIERARCHY.USE_HIERARCHY_PROPERTY;
                break;
            default:
                this.hierarchy = HIERARCHY.GLOBAL_TOP_DOWN;
                break;
        }
    }

    @Override
    public void setValStr(int valD) {
        // Numbers are routed through the string override so the four flags get parsed too. For
        // example, 10000 becomes "00010000": INDEPENDENT, PHYSICALLY_DEPENDENT... wait, it splits
        // as 00/01/00/00, which is VISIBLE, PHYSICALLY_DEPENDENT, GEOMETRY, GLOBAL_TOP_DOWN.
        setValStr(Integer.toString(valD));
    }

    @Override
    public void setValStr(float valD) {
        setValStr(Float.toString(valD));
    }

    @Override
    public void setValStr(double valD) {
        setValStr(Double.toString(valD));
    }

    @Override
    public void setValStr(String valStr) {
        // The string is zero-padded on the left to 8 characters so all four substrings exist. For
        // example, "101" becomes "00000101", giving hierarchy "01". A string longer than 8 is not
        // trimmed: only its first 8 characters are parsed, but the whole string is stored.
        valStr = StringUtils.leftPad(valStr, 8, "0");
        this.setBlankStatus(valStr.substring(0, 2));
        this.setSubordinateEntitySwitch(valStr.substring(2, 4));
        this.setEntityUseFlag(valStr.substring(4, 6));
        this.setHierarchy(valStr.substring(6, 8));
        // The stored string is the padded raw input, not re-derived from the enums. An unknown
        // code is therefore kept as written even though the matching field fell back to its
        // default.
        super.setValStr(valStr);
    }

    @Override
    String getPaddedString() {
        // The four two-character codes are joined in field order 9, 16, 17, 18, always giving
        // exactly 8 characters. For example, "00000000" is the default.
        StringBuilder sb = new StringBuilder();
        sb.append(blankStatus.getString());
        sb.append(subordinateEntitySwitch.getString());
        sb.append(entityUseFlag.getString());
        sb.append(hierarchy.getString());
        return sb.toString();
    }

}
