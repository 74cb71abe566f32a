package com.melrivel.designerAPI;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.io.dxf.DXFCreationWarnings;
import com.melrivel.things.Thing3D;
import com.melrivel.utils.dialogs.HelperDialogs;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DesignCheckExporting {
    public static DesignCheckResults doFull3DDesignCheck(Thing3D layThing) {
         return Thing3DDesignChecker.doFullDesignCheck(layThing);
    }

    /**
     * @deprecated
     * This has been replaced with Thing3DDesignChecker.doBeforeWIDesignChecks_V2()
     * @see Thing3DDesignChecker
     */
    @Deprecated
    public static DesignCheckResults doBeforeWorkInstructionDesignChecks(Thing3D layThing) {
        return Thing3DDesignChecker.doBeforeWIDesignChecks(layThing);
    }


    /**
     * Replacement for doBeforeWorkInstructionDesignChecks
     * @param layThing The 3D thing to check before work instruction creation
     * @return A set of design check results covering the various checks performed
     * @see  Thing3DDesignChecker
     */
    public static DesignCheckResults doBeforeWorkInstructionDesignChecks_V2(Thing3D layThing) {
        return Thing3DDesignChecker.doBeforeWIDesignChecks_V2(layThing);
    }


    public static void removeExportErrors(Thing3D thing) {
        Thing3DDesignChecker.checkAndRemoveExportErrors(thing);
    }

    public static DesignCheckResults removeExportErrorsAndReportBack(Thing3D thing) {
        return Thing3DDesignChecker.checkAndRemoveExportErrorsReportBack(thing);
    }
    /**
     * Pops up a dialog sharing information from a given set of design check results
     * @param results The results from any design check operation to be shown
     */
    public static DesignCheckResults.RESULT viewDesignCheckInfoAndDecide(DesignCheckResults results) {
        // Both leading arguments are null, so the dialog opens without a parent component; the
        // returned value is the user's decision.
        return HelperDialogs.viewDesignCheckInfoAndDecide(null, null, results);
    }

    public static Map<String, Map<String, String>> getDesignCheckMap(DesignCheckResults designCheckResults )
    {
        // Keyed by result ID, so two results sharing an ID keep only the later one's name and
        // message.
        Map<String, Map<String, String>> result = new HashMap<>();
        // Each entry maps to a small map with exactly the keys "name" and "message".
        Collection<? extends DesignCheckResult> resultList = designCheckResults.getResults();
        resultList.forEach( designCheckResultItem ->
        {
            Map< String, String> detailMap = new HashMap<>();
            detailMap.put( "name", designCheckResultItem.getName() );
            detailMap.put( "message", designCheckResultItem.getErrorMessage() );
            result.put( designCheckResultItem.getID(), detailMap );
        } );
        return result;
    }


    /**
     * Adds a DXF creation warning for each of the given design check results to the given list.
     */
    public static void addAllDesignCheckResultsToDXFCreationWarning(List<DXFCreationWarnings> messageSystem, DesignCheckResults designCheckInfo) {
        // One warning is appended per result, in result order; the list is only added to, never
        // cleared, so earlier warnings remain.
        for (DesignCheckResult result : designCheckInfo.getResults()) {
            // Only the first error subject is carried over, so any further subjects of a result
            // are not reported.
            DXFCreationWarnings newErrorItem = new DXFCreationWarnings( result.getErrorMessage(), result.getFirstErrorSubject());
            messageSystem.add(newErrorItem);
        }
    }
}
