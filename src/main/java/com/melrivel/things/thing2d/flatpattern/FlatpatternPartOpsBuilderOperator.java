/*
 * Builds the part-operation layer of a part's flat pattern. The generator makes the part's
 * FLAT-connection operations, a manager created for this call collects them, and the interrogator
 * applies them in draw order to whichever flat pattern the builder holds at call time. Whatever
 * sets that flat pattern on the builder must therefore run before this operator.
 */
package com.melrivel.things.thing2d.flatpattern;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.partoperations.FlatpatternPartOperationsGenerator;
import com.melrivel.things.partoperations.PartOperation;
import com.melrivel.things.partoperations.PartOperationInterragator;
import com.melrivel.things.partoperations.PartOperationsManager;

import java.util.List;
import java.util.Map;

public class FlatpatternPartOpsBuilderOperator extends FlatpatternBuilderOperator {
    
    public FlatpatternPartOpsBuilderOperator() {
        super();
    }
    
    public FlatpatternPartOpsBuilderOperator(boolean forDXFImport) {
        super(forDXFImport);
    }

    @Override
    public boolean canOperateOn(Part part) {
        // Any non-null part is accepted, and no other property of the part is checked.
        return part != null;
    }

    @Override
    public DesignCheckResults operateOn(FlatpatternBuilder builder, Part part) {
        PartOperationsManager partOpsManager = new PartOperationsManager(part);
        // Only FLAT-connection operations are generated, grouped by connection type, and the whole
        // map goes into the manager at once.
        Map<Connectable.CONNECTION_TYPE, List<PartOperation>> partOperations = FlatpatternPartOperationsGenerator.generateFor(part, Connectable.CONNECTION_TYPE.FLAT);
        partOpsManager.addAll(partOperations);
    
        DesignCheckResults results = PartOperationInterragator.operateOnByDrawOrder(
            builder.getFlatpattern(), partOpsManager );
        return results;
    }
}
