/*
 * Turns a path object drawn on a face into a cut, kept as a face operation and mirrored by an
 * Attachment2DPartOp on the part. importPD accepts any imported path object with an attachment,
 * and importYAML builds the operation from an attribute map through the shared subject helpers.
 * performCutFaceOp applies the cut to a face and then records it with addFaceOperationQuietly.
 * makePartOperation ascends a clone of the subject to part space and wraps it with a FLAT
 * connection, setting the part operation only when a clone is produced.
 */
package com.melrivel.things.solids.faces.faceoperations;

import com.melrivel.formula.Parser;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.partoperations.Attachment2DPartOp;
import com.melrivel.things.partoperations.PartOperation;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.PathObjectFactory;
import com.melrivel.things.thing2d.utils.Attachment2DModifierFactory;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.things.thing2d.utils.Thing2DModifier;

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CutFaceOperation extends FaceOperation {

    public CutFaceOperation() {
        super();
    }

    public CutFaceOperation(Thing2D subject) {
        super(subject);
    }

    public CutFaceOperation(Thing2D subject, PartOperation parentPartOperation) {
        super(subject, parentPartOperation);
    }

    public CutFaceOperation(CutFaceOperation cutFaceOp) {
        super(cutFaceOp);
    }

    static public void importPD(ThickFace f, Element doc, Parser p) {
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        PathObject pathObject = null;

        // Only the first element child is imported; later element children are ignored.
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                pathObject = PathObjectFactory.importPD(f.getFlats(), (Element) n, p);
                break;
            }
        }
        // Any non-null path object qualifies here, unlike the bend relief importer, which needs a
        // BendRelief.
        if (null != pathObject) {
            if (pathObject.getAttach2D() != null) {
                CutFaceOperation cutOp = new CutFaceOperation(pathObject);
                // The operation is added, then the subject's attachment is removed from the flats
                // and the face's operation list is cleared, in that order.
                f.addFaceOperation(cutOp);
                Thing2DModifier.removeAttach2D(f.getFlats(), pathObject.getAttach2D());
                f.clearFaceOperations();
            }
        }
    }

    static public void importYAML(ThickFace f, Map<String, Object> attributeMap) {
        Parser p = f.getParser();
        // With no subject from the helper, nothing is added; otherwise the subject's attachment,
        // if present, is reparented to this face's flats.
        importSubjectHelperYAML(attributeMap, p).ifPresent(subject -> {
            Attachment2D a = subject.getAttach2D();
            if (a != null) {
                a.setParent(f.getFlats());
            }
            CutFaceOperation cutFaceOp = new CutFaceOperation(subject);
            importSubjectAfterOpHelperYAML(attributeMap, p).ifPresent(subjectAfterOp -> {
                cutFaceOp.setSubjectAfterOp(subjectAfterOp);
            });
            f.getFaceOpsManager().add(cutFaceOp);
        });
    }

    /**
     * Performs this face operation on the face, then adds this face operation
     * to the face quietly.
     *
     * @param f the face to operate on
     */
    public void performCutFaceOp(ThickFace f) {
        // The cut is applied to the face before it is recorded, so operateOn runs even though the
        // add is the quiet variant.
        operateOn(f);
        f.addFaceOperationQuietly(this);
    }

    @Override
    public Attachment2DPartOp getParentPartOperation() {
        // Throws ClassCastException if the stored part operation is of another type.
        return (Attachment2DPartOp) super.getParentPartOperation();
    }

    @Override
    protected void makePartOperation() {
        // If getCloneWithAttach2D returns empty, setParentPartOperation is not called and any
        // earlier part operation remains.
        Thing2DInterrogator.getCloneWithAttach2D(getSubject())
            .map(Attachment2DModifierFactory::ascendThing2DToPart)
            .map(t -> new Attachment2DPartOp(t, Connectable.CONNECTION_TYPE.FLAT))
            .ifPresent(this::setParentPartOperation);
    }

    @Override
    public String getName() {
        // The reported name is "CutFaceOp", not the class name.
        return "CutFaceOp";
    }

    @Override
    public FaceOperation copy() {
        return new CutFaceOperation(this);
    }

    @Override
    public FaceOperation getNewInstance() {
        return new CutFaceOperation();
    }
}
