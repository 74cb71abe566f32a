/*
 * Post-import fix-ups for a part, each a static method applied to one part. One clears the header
 * data of a third-party vendor instruction. The other turns a tumbler-finish colour into a
 * treatment.
 */
package com.melrivel.things;

import com.melrivel.datamodel.ControllerInstructionData;
import com.melrivel.datamodel.PartWorkInstructionData;
import com.melrivel.datamodel.TopLevelInstructionData;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;

import java.util.Optional;

/**
 * Fix-ups applied to parts after they have been imported.
 */
public class PartConversionAfterImport {
    /**
     * Only acts when the top-level instruction is a PartWorkInstructionData; any other instruction
     * type, or none, leaves the part unchanged.
     */
    public static void handleThirdPartyFinishVendorHeader(Part part) {
        Optional<? extends TopLevelInstructionData> oTopLevelInstruction = part.getTopLevelInstruction();
        if (oTopLevelInstruction.isPresent()) {
            TopLevelInstructionData tli = oTopLevelInstruction.get();
            if (tli instanceof PartWorkInstructionData) {
                // Null table names are filtered out before the contains test so it cannot throw;
                // only the first matching controller instruction is picked.
                Optional<ControllerInstructionData> oThirdPartyVendor = ((PartWorkInstructionData) tli)
                        .getEntries()
                        .stream()
                        .filter(entry -> entry instanceof ControllerInstructionData)
                        .map(entry -> ((ControllerInstructionData) entry))
                        .filter(ci -> ci.getTableName() != null)
                        .filter(ci -> ci.getTableName().contains("Third Party Vendor:"))
                        .findFirst();
                if (oThirdPartyVendor.isPresent()) {
                    ControllerInstructionData ci = oThirdPartyVendor.get();
                    // The header list is cleared in place on the instruction object; its other
                    // data stays.
                    ci.getHeaderData().clear();
                }
            }
        }
    }    

    /**
     * A colour name of exactly "Tumbler Finish" becomes the finish "No Finish" plus a
     * tumbler-finish treatment.
     */
    public static void handleTumblerAsTreatment(Part p) {
        // Either caught exception ends the method quietly, and the part keeps any change already
        // made before it.
        try {
            MetalInfo metal = p.getMetal();
            String colorName = metal.getColorName();
            String tumblerFinishString = "Tumbler Finish";
            if (colorName.equals(tumblerFinishString)) {
                metal.setFinish("No Finish");
                metal.addTreatment(MetalInfo.TREATMENT_TYPE.TUMBLER_FINISH.toString());
            }// end if our color name is via tumbler finish
        } catch (InvalidFinishException | BadFormulaException e) {
            // just tolerate this
        }
    }
}
