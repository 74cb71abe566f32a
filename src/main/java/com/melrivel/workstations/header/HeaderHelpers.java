package com.melrivel.workstations.header;

import com.melrivel.datamodel.TopLevelInstructionData;
import com.melrivel.things.Part;

import java.util.Optional;

public class HeaderHelpers {
    public static String JOB_IDENTIFIER = "Job #: ";
    public static String QUANTITY_IDENTIFIER = "Quantity: ";
    public static String ASSEMBLY_IDENTIFIER = "Assembly: ";
    public static String COMPANY_IDENTIFIER = "Company: ";
    public static String PART_IDENTIFIER = "Part: ";
    public static String MATERIAL_IDENTIFIER = "Material: ";
    public static String SYMMETRY_IDENTIFIER = "Symmetry: ";
    public static String FINISH_IDENTIFIER = "Finish: ";

    /**
     * Example: for thingOfInterestName "Grp" and referenceName "Asm", the result is "Asm, Grp".
     * The reference is left out when the name already contains it.
     */
    public static String getPartHeaderName(String thingOfInterestName, String referenceName) {
        String partName = "";
        if (null == referenceName || referenceName.isEmpty()) { //no assembly to reference
            partName += thingOfInterestName;
        } else { //have to check the reference name to make sure it is set right and if it has already been set
            if (!thingOfInterestName.contains(referenceName)) { // if the middle name is not part of assembly name
                partName += referenceName;
                // if the middle name is not the same as the assembly name
                if (!thingOfInterestName.equals(referenceName)) {
                    //then this is a group nested in the assembly
                    partName += ", " + thingOfInterestName;
                }
            } else {
                partName += thingOfInterestName;
            }
        }
        return partName;
    }

    /**
     * Updates the symmetry entry if there is one, or adds a non-persistent entry. The part
     * argument is unused.
     */
    public static void updateSymmetryNote(TopLevelInstructionData topLevelInstruction, Part part) {
        HeaderData header = topLevelInstruction.getHeaderData();
        if (header.hasAddedIdentifier(SYMMETRY_IDENTIFIER)) {
            header.updateValue(SYMMETRY_IDENTIFIER, getSymmetryNote());
        } else {
            header.addAdded( SYMMETRY_IDENTIFIER + getSymmetryNote() );
        }
    }

    public static String getSymmetryNote() {
        return "PART IS/IS NOT SYMMETRICAL";
    }

    // transfers the symmetry note between headerData objects
    public static void transferSymmetryNote(HeaderData oldHeader, HeaderData newHeader) {
        Optional<String> symmetryNote = oldHeader.getAddedEntryByIdentifier(HeaderHelpers.SYMMETRY_IDENTIFIER);
        if (symmetryNote.isPresent()) {
            // The old note is reduced to its value before it is applied. If the new header has no
            // symmetry entry, the note is added as a persistent entry.
            if (newHeader.hasAddedIdentifier(HeaderHelpers.SYMMETRY_IDENTIFIER)) {
                newHeader.updateValue(HeaderHelpers.SYMMETRY_IDENTIFIER, getCorrectedSymmetryNote(symmetryNote));
            } else {
                newHeader.addPersistent(HeaderHelpers.SYMMETRY_IDENTIFIER + getCorrectedSymmetryNote(symmetryNote));
            }
        } else {
            newHeader.addPersistent(HeaderHelpers.SYMMETRY_IDENTIFIER + getSymmetryNote());
        }
    }

    // keeps only the text after the last symmetry prefix
    private static String getCorrectedSymmetryNote(Optional<String> symmetryNote) {
        String symmetryStr = symmetryNote.get();
        // Example: "Symmetry: Symmetry: YES" gives "YES". With no prefix, the whole string is
        // kept.
        String[] strs = symmetryStr.split("Symmetry: ");
        symmetryStr = strs[strs.length-1];
        return symmetryStr;
    }

    /**
     * A new quantity entry is added as persistent, so reset keeps it.
     */
    public static void updateQuantity(TopLevelInstructionData topLevelInstruction, int quantity) {
        HeaderData header = topLevelInstruction.getHeaderData();
        if (header.hasAddedIdentifier(QUANTITY_IDENTIFIER)) {
            header.updateValue( QUANTITY_IDENTIFIER, Integer.toString(quantity) );
        } else {
            header.addPersistent( QUANTITY_IDENTIFIER + quantity );
        }
    }
}
