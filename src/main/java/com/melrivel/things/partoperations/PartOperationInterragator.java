/*
 * Applies stored part operations to a flat pattern or a solid and gathers the DesignCheckResults
 * they return. Flat-pattern runs always read the FLAT list. operateOn runs operations in the
 * manager's stored priority order. operateOnByDrawOrder instead groups them by class name, in the
 * order of the TreeMap's comparator, and runs each group reversed.
 */
package com.melrivel.things.partoperations;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;

import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.stream.Stream;

public class PartOperationInterragator {

    public static DesignCheckResults operateOn(FlatpatternThing2D flatpattern, PartOperationsManager partOpsManager) {
        // getPartOperations creates an empty FLAT list when none exists, so this can add a key to
        // the manager and return empty results.
        return operateOn(flatpattern, partOpsManager.getPartOperations(Connectable.CONNECTION_TYPE.FLAT));
    }
    
    private static DesignCheckResults operateOn(FlatpatternThing2D flatpattern, List<PartOperation> partOperations) {
        DesignCheckResults results = new DesignCheckResults();
        partOperations.stream()
                .map(partOperation -> partOperation.operate(flatpattern))
                .forEach(results::addResults);
        return results;
    }
    
    public static DesignCheckResults operateOnByDrawOrder(FlatpatternThing2D flatpattern, PartOperationsManager partOpsManager) {
        // The grouped lists are new lists, so the in-place reversal later does not reorder the
        // manager's own lists.
        TreeMap<String, List<PartOperation>> sortedPartOps = partOpsManager.getSortedPartOperations(Connectable.CONNECTION_TYPE.FLAT);
        return operateOnByDrawOrder(flatpattern, sortedPartOps);
    }
    
    /**
     * Reverses each list in the caller's map in place, so a second call on the same map runs the
     * groups in their first order again.
     */
    public static DesignCheckResults operateOnByDrawOrder(FlatpatternThing2D flatpattern, TreeMap<String, List<PartOperation>> sortedPartOps) {
        DesignCheckResults results = new DesignCheckResults();
        sortedPartOps.values().stream()
                .flatMap(partOps -> operateOnByDrawOrder(flatpattern, partOps))
                .forEach(results::addResult);
        return results;
    }
    
    private static Stream<DesignCheckResult> operateOnByDrawOrder(FlatpatternThing2D flatpattern, List<PartOperation> partOperations) {
        // reverse the list in place so that the orders match
        Collections.reverse(partOperations);
        return partOperations.stream()
                .map(partOp -> partOp.operate(flatpattern))
                .flatMap(DesignCheckResults::streamResults);
    }

    public static DesignCheckResults operateOn(Solid solid, PartOperationsManager partOpsManager, Connectable.CONNECTION_TYPE connectionType) {
        // Like the FLAT case, asking for an absent type stores an empty list in the manager.
        return operateOn(solid, partOpsManager.getPartOperations(connectionType));
    }
    
    private static DesignCheckResults operateOn(Solid solid, List<PartOperation> partOperations) {
        DesignCheckResults results = new DesignCheckResults();
        partOperations.stream()
                .map(partOperation -> partOperation.operate(solid))
                .forEach(results::addResults);
        return results;
    }
}
