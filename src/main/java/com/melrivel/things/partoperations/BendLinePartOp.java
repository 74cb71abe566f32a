/*
 * Part operation whose subject is a bend line; it marks a bend rather than a cut and registers
 * itself on the bend line it is built from. Placement in a solid uses a face-only routine when the
 * target is a single thick face and the general bend-line routine otherwise. In a flat pattern it
 * is placed through the same attachment routine as other 2D attachments.
 */
package com.melrivel.things.partoperations;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.cutnbend.CutNBendFactory;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.BendLine;

import java.util.Map;

public class BendLinePartOp extends PartOperation {

    /**
     * Narrows the inherited subject; a subject that is not a BendLine makes this cast throw
     * ClassCastException.
     */
    @Override
    public BendLine getSubject() {
        return (BendLine)super.getSubject();
    }

    public BendLinePartOp() {
        super();
    }

    public BendLinePartOp(Part parent) {
        super(parent);
    }

    public BendLinePartOp(BendLine bendLine, Connectable.CONNECTION_TYPE connectionType) {
        super(bendLine, connectionType);
        
        bendLine.setBendLinePartOp(this);
    }

    public BendLinePartOp(Part parent, BendLine bendLine, Connectable.CONNECTION_TYPE connectionType) {
        super(parent, bendLine, connectionType);
        
        bendLine.setBendLinePartOp(this);
    }

    /**
     * Unlike the two subject-taking constructors, this copy constructor does not register itself
     * on any bend line.
     */
    public BendLinePartOp(BendLinePartOp bendLinePartOp) {
        super(bendLinePartOp);
    }

    public static BendLinePartOp importYAML(Part p, Map<String, Object> bendLinePartOpMap) {
        BendLinePartOp o = new BendLinePartOp(p);
        o.importYAMLHelper(bendLinePartOpMap);
        return o;
    }

    @Override
    protected void importSubjectHelperYAML(Map<String, Object> thing2DMap, String className) {
        // Without an owning part there is no parser to import with, so the subject is left unset.
        if(this.part != null) {
            this.setSubject(BendLine.importYAML(thing2DMap, this.part.getParser()));
        }
    }

    @Override
    public BendLinePartOp copy() {
        return new BendLinePartOp(this);
    }

    @Override
    public BendLinePartOp getNewInstance() {
        return new BendLinePartOp();
    }

    @Override
    public String getName() {
        return "BendLinePartOp";
    }
    
    @Override
    public DesignCheckResults placeSubjectInSolid(Solid solid) {
        // ThickFace is tested first so that a lone face gets the face-only placement; both routes
        // pass the bend line's own attachment.
        if (solid instanceof ThickFace)
            return CutNBendFactory.placeBendLineInFaceOnly((ThickFace) solid, this.getSubject().getAttach2D(), this);
        else
            return CutNBendFactory.placeBendLine(solid, this.getSubject().getAttach2D(), this);
    }

    @Override
    public DesignCheckResults placeSubjectInFlatpattern(FlatpatternThing2D t) {
        return CutNBendFactory.placeAttachment2DInFlatpattern(t, this);
    }

    @Override
    public int getPlacementPriority() {
        return 4;
    }

    @Override
    public boolean hasCutEffect() {
        return false;
    }
}
