/*
 * Part operation for bend reliefs, with placement priority 3 and a cut effect. During YAML import
 * its subject becomes either a standard or a corner relief, chosen by class name. Besides
 * placement through CutNBendFactory, it can report the other relief operations of a connection
 * type whose subjects interfere with its own, taking them from the PartOperationsManager that
 * holds them.
 */
package com.melrivel.things.partoperations;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.cutnbend.CutNBendFactory;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.reliefs.BendRelief;
import com.melrivel.things.thing2d.reliefs.CornerRelief;
import com.melrivel.things.thing2d.reliefs.StandardRelief;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BendReliefPartOp extends PartOperation {

    /**
     * Narrows the inherited subject; the cast throws if the subject is some other Thing2D.
     */
    @Override
    public BendRelief getSubject() {
        return (BendRelief)super.getSubject();
    }

    public BendReliefPartOp() {
        super();
    }

    public BendReliefPartOp(Part parent) {
        super(parent);
    }

    /**
     * copyAttach2D reads the subject, so it runs only after the superclass constructor has
     * received it.
     */
    public BendReliefPartOp(BendRelief bendRelief, Connectable.CONNECTION_TYPE connectionType) {
        super(bendRelief, connectionType);
        this.copyAttach2D();
    }

    public BendReliefPartOp(Part parent, BendRelief bendRelief, Connectable.CONNECTION_TYPE connectionType) {
        super(parent, bendRelief, connectionType);
        this.copyAttach2D();
    }

    public BendReliefPartOp(BendReliefPartOp bendPartOp) {
        super(bendPartOp);
    }

    private void copyAttach2D() {
        // Copy of the subject's attachment, with a copy of the subject as its child
        Attachment2D a =new Attachment2D(this.getSubject().getAttach2D());
        a.setChild(this.getSubject().copy());
    }

    public static BendReliefPartOp importYAML(Part p, Map<String, Object> bendReliefPartOpMap) {
        BendReliefPartOp o = new BendReliefPartOp(p);
        o.importYAMLHelper(bendReliefPartOpMap);
        return o;
    }

    @Override
    protected void importSubjectHelperYAML(Map<String, Object> thing2DMap, String className) {
        BendRelief bendRelief = null;
        // Class names match without regard to case, so "cornerrelief" also selects CornerRelief;
        // any other name leaves bendRelief null, and that null becomes the subject.
        if (className.equalsIgnoreCase("StandardRelief")) {
            bendRelief = StandardRelief.importYAML(this.part, thing2DMap);
        }
        else if (className.equalsIgnoreCase("CornerRelief")) {
            bendRelief = CornerRelief.importYAML(this.part, thing2DMap);
        }

        this.setSubject(bendRelief);
    }

    @Override
    public PartOperation copy() {
        return new BendReliefPartOp(this);
    }

    @Override
    public List<BendReliefPartOp> getInterferingPartOperation(PartOperationsManager partOperationsManager, Connectable.CONNECTION_TYPE thisWinsConnectionType) {
        List<BendReliefPartOp> interferingPartOps = new ArrayList<>();

        List<PartOperation> partOperations = partOperationsManager.getPartOperations(thisWinsConnectionType);
        // Walks from the last index down to 0, so matches come back in reverse of the manager's
        // order; for example, matches at indices 1 and 4 are returned as [4, 1].
        for (int idx = partOperations.size() ; --idx >=0 ; ) {
            PartOperation partOperation = partOperations.get(idx);
            // Only other relief operations are tested: equals keeps this operation out of its own
            // result, and hasInterferenceWith decides whether there is an overlap.
            if ((partOperation instanceof BendReliefPartOp) &&
                    !this.equals(partOperation) &&
                    this.hasInterferenceWith(partOperation)) {

                interferingPartOps.add((BendReliefPartOp) partOperation);
            }
        }
        return interferingPartOps;
    }

    @Override
    public BendReliefPartOp getNewInstance() {
        return new BendReliefPartOp();
    }

    @Override
    public DesignCheckResults placeSubjectInSolid(Solid solid) {
        return CutNBendFactory.placeBendRelief(solid, (this.getSubject().getAttach2D()), this);
    }

    @Override
    public DesignCheckResults placeSubjectInFlatpattern(FlatpatternThing2D flatpattern) {
        // Reliefs have their own flat-pattern routine, whereas the attachment and bend-line
        // operations in this package share the attachment routine.
        return CutNBendFactory.placeBendReliefInFlatpattern(flatpattern, this);
    }

    @Override
    public String getName() {
        return "BendReliefPartOp";
    }

    @Override
    public boolean hasCutEffect() {
        return true;
    }

    @Override
    public int getPlacementPriority() {
        return 3;
    }
}
