/*
 * Wraps a general 2D thing as a part operation that cuts into the part, handing placement in a
 * solid or a flat pattern to CutNBendFactory. Instances come from the subject-taking constructors,
 * from copy and getNewInstance, or from importYAML. importYAML builds the operation on a part and
 * then lets the inherited YAML helper call back into importSubjectHelperYAML to create the
 * subject.
 */
package com.melrivel.things.partoperations;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.formula.Parser;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.cutnbend.CutNBendFactory;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;

import java.util.Map;

public class Attachment2DPartOp extends PartOperation {

    public Attachment2DPartOp() {
        super();
    }

    public Attachment2DPartOp(Part parent) {
        super(parent);
    }

    public Attachment2DPartOp(Thing2D subject, Connectable.CONNECTION_TYPE connectionType) {
        super(subject, connectionType);
    }

    public Attachment2DPartOp(Part parent, Thing2D subject, Connectable.CONNECTION_TYPE connectionType) {
        super(parent, subject, connectionType);
    }

    public Attachment2DPartOp(Attachment2DPartOp attachment2DPartOp) {
        super(attachment2DPartOp);
    }

    /**
     * The operation is built on the part first because importSubjectHelperYAML reads that part's
     * formula parser.
     */
    public static Attachment2DPartOp importYAML(Part p, Map<String, Object> attachment2DPartOpMap) {
        Attachment2DPartOp o = new Attachment2DPartOp(p);
        o.importYAMLHelper(attachment2DPartOpMap);
        return o;
    }

    @Override
    protected void importSubjectHelperYAML(Map<String, Object> thing2DMap, String className) {
        // This dereferences this.part, so an operation that has no part cannot import a subject
        // this way.
        Parser p = this.part.getParser();
        Thing2D t = null;

        // Only the presence of the inLibrary key matters here, not its value: with it the 2D thing
        // goes through the library import, otherwise it is built from the map's own entries.
        if (thing2DMap.containsKey("inLibrary")) {
            t = Thing2DImportHelper.importThing2DFromLibraryYAML(thing2DMap, className, p);
        }
        else {
            t = Thing2DImportHelper.importDirectlyFromMap(className, thing2DMap, p);
        }
        this.setSubject(t);
    }

    @Override
    public PartOperation copy() {
        return new Attachment2DPartOp(this);
    }

    @Override
    public DesignCheckResults placeSubjectInSolid(Solid solid) {
        return CutNBendFactory.placeAttachment2DInSolid(solid, this);
    }
    
    @Override
    public DesignCheckResults placeSubjectInFlatpattern(FlatpatternThing2D t) {
        return CutNBendFactory.placeAttachment2DInFlatpattern(t, this);
    }

    @Override
    public String getName() {
        return "Attachment2DPartOp";
    }    

    /**
     * Priority 2, against 3 for bend reliefs and 4 for bend lines among the operations in this
     * package.
     */
    @Override
    public int getPlacementPriority() {
        return 2;
    }

    @Override
    public boolean hasCutEffect() {
        return true;
    }

    @Override
    public Attachment2DPartOp getNewInstance() {
        return new Attachment2DPartOp();
    }
}
