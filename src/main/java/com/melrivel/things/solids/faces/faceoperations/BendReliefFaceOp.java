/*
 * Turns a bend relief drawn on a face into a face operation and, from it, a part-level
 * BendReliefPartOp. Two static importers build it: importPD from the first element child of an XML
 * element, importYAML from an attribute map through the shared subject helpers. makePartOperation
 * copies the relief, ascends it to part space and wraps it with a FLAT connection. The getSubject
 * and getParentPartOperation overrides only narrow the return types by casting.
 */
package com.melrivel.things.solids.faces.faceoperations;

import com.melrivel.formula.Parser;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.partoperations.BendReliefPartOp;
import com.melrivel.things.partoperations.PartOperation;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.PathObjectFactory;
import com.melrivel.things.thing2d.reliefs.BendRelief;
import com.melrivel.things.thing2d.utils.Attachment2DModifierFactory;
import com.melrivel.things.thing2d.utils.Thing2DModifier;

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BendReliefFaceOp extends FaceOperation {

    public BendReliefFaceOp() {
        super();
    }

    public BendReliefFaceOp(Thing2D subject) {
        super(subject);
    }

    public BendReliefFaceOp(Thing2D subject, PartOperation parentPartOperation) {
        super(subject, parentPartOperation);
    }

    public BendReliefFaceOp(FaceOperation faceOperation) {
        super(faceOperation);
    }

    /**
     * Every instance reports the same relief priority of 0.
     */
    public int getReliefPriority() {
        return 0;
    };

    static public void importPD(ThickFace f, Element doc, Parser p) {
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        PathObject pathObject = null;

        // Only the first element child is imported; text or comment nodes before it are skipped
        // and later elements are ignored.
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                pathObject = PathObjectFactory.importPD(f.getFlats(), (Element) n, p);
                break;
            }
        }
        // No element child, or an import that is not a BendRelief, fails this test and nothing is
        // added to the face.
        if (pathObject instanceof BendRelief) {
            if (pathObject.getAttach2D() != null) {
                BendRelief bendRelief = (BendRelief) pathObject;
                BendReliefFaceOp bendReliefOp = new BendReliefFaceOp(bendRelief);
                // The operation is added first, then the relief's attachment is removed from the
                // flats and the face's operation list is cleared, in that order.
                f.addFaceOperation(bendReliefOp);
                Thing2DModifier.removeAttach2D(f.getFlats(), pathObject.getAttach2D());
                f.clearFaceOperations();
            }
        }
    }

    static public void importYAML(ThickFace f, Map<String, Object> attributeMap) {
        Parser p = f.getParser();
        // When the helper yields no subject, nothing is added; otherwise the subject's attachment,
        // if any, is reparented to this face's flats.
        importSubjectHelperYAML(attributeMap, p).ifPresent(subject -> {
            Attachment2D a = subject.getAttach2D();
            if (a != null) {
                a.setParent(f.getFlats());
            }
            BendReliefFaceOp bendReliefOp = new BendReliefFaceOp(subject);
            importSubjectAfterOpHelperYAML(attributeMap, p).ifPresent(subjectAfterOp -> {
                bendReliefOp.setSubjectAfterOp(subjectAfterOp);
            });
            // The YAML path adds through the face's operation manager instead of addFaceOperation,
            // and removes no attachment.
            f.getFaceOpsManager().add(bendReliefOp);
        });
    }

    @Override
    public BendRelief getSubject() {
        // Throws ClassCastException if the stored subject is not a BendRelief.
        return (BendRelief) super.getSubject();
    }

    @Override
    public BendReliefPartOp getParentPartOperation() {
        return (BendReliefPartOp) super.getParentPartOperation();
    }

    @Override
    protected void makePartOperation() {
        // Works on the copy from copyWithAttach2D; ascendThing2DToPart then maps it to part space
        // and its result is cast back to BendRelief.
        BendRelief bendRelief = (BendRelief) getSubject().copyWithAttach2D();
        bendRelief = (BendRelief) Attachment2DModifierFactory.ascendThing2DToPart(bendRelief);
        Connectable.CONNECTION_TYPE connectionType = Connectable.CONNECTION_TYPE.FLAT;
        // Assigns the inherited field directly and always connects to the part's FLAT side.
        parentPartOperation = new BendReliefPartOp(bendRelief, connectionType);
    }

    @Override
    public String getName() {
        return "BendReliefFaceOp";
    }

    @Override
    public FaceOperation copy() {
        return new BendReliefFaceOp(this);
    }

    @Override
    public FaceOperation getNewInstance() {
        return new BendReliefFaceOp();
    }

}
