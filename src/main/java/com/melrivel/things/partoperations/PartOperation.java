/*
 * Abstract base for an operation that places a Thing2D subject onto a Part's solid or flat pattern
 * under a connection type, with subclasses supplying the placement itself. State is filled either
 * by a constructor or by YAML import, which reads the subject first and the connection type
 * second. Each operate call wraps placement between clone() and unClone(), so the operation's
 * part, subject, attachment and connection type are put back afterwards. Subjects are compared as
 * areas in face coordinates to find interference, and as path segments in part coordinates to test
 * approximate equality. Static factories build an operation from a class name, or wrap cloned
 * Thing2Ds in FLAT Attachment2DPartOps.
 */
package com.melrivel.things.partoperations;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.geom.twodimensional.AreaFactory;
import com.melrivel.logger.Logger;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable.CONNECTION_TYPE;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.undo.UnCloneable;
import com.melrivel.viewer.rendering.RedrawVisitor;

import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The constructors naming here use 'subject' to refer to the Thing2D element that is being placed on the Part, in terms of its role within the PartOperation. 
 */
public abstract class PartOperation implements UnCloneable {

    /**
     * May stay null: the no-argument and subject-only constructors leave it unset.
     */
    protected Part part;
    private Thing2D subject;
    protected CONNECTION_TYPE connectionType;
    /**
     * Transient, so Java serialization skips both dependent lists; every constructor except the
     * copy constructor starts them as new empty lists.
     */
    private transient List<FaceWithFaceOperation> dependentFaceOperations;
    private transient List<PartOperation> dependentPartOperations;

//----------------------------getters and setters----------------------------//
    public Part getPart() {
        return part;
    }

    public void setPart(Part part) {
        this.part = part;
    }

    public Thing2D getSubject() {
        return subject;
    }

    public void setSubject(Thing2D subject) {
        this.subject = subject;
    }

    public CONNECTION_TYPE getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(CONNECTION_TYPE connectionType) {
        this.connectionType = connectionType;
    }

    public List<FaceWithFaceOperation> getDependentFaceOperations() {
        return dependentFaceOperations;
    }

    public void setDependentFaceOperations(List<FaceWithFaceOperation> dependentFaceOperations) {
        this.dependentFaceOperations = dependentFaceOperations;
    }

    public List<PartOperation> getDependentPartOperations() {
        return dependentPartOperations;
    }

    public void setDependentPartOperations(List<PartOperation> dependentPartOperations) {
        this.dependentPartOperations = dependentPartOperations;
    }

    public void addDependentPartOp(PartOperation partOperation) {
        // The add, remove and clear helpers work on the live list and throw NullPointerException
        // if the setter replaced it with null.
        dependentPartOperations.add(partOperation);
    }

    public void addDependentPartOp(int idx, PartOperation partOperation) {
        dependentPartOperations.add(idx, partOperation);
    }

    public void addAllDependendPartOps(List<PartOperation> partOperations) {
        dependentPartOperations.addAll(partOperations);
    }

    public void removeDependentPartOp(PartOperation partOperation) {
        dependentPartOperations.remove(partOperation);
    }

    /**
     * Removes by position, so an index outside 0..size-1 throws IndexOutOfBoundsException; the
     * object overload above removes only the first equal element.
     */
    public void removeDependentPartOp(int idx) {
        dependentPartOperations.remove(idx);
    }

    public void clearDependentPartOp() {
        dependentPartOperations.clear();
    }
    
//----------------------------constructors----------------------------//

    public PartOperation() {
        part = null;
        subject = null;
        // FLAT is the connection type used whenever a constructor is not given one.
        connectionType = CONNECTION_TYPE.FLAT;
        dependentFaceOperations = new ArrayList<>();
        dependentPartOperations = new ArrayList<>();
    }

    public PartOperation(Part part) {
        this.part = part;
        subject = null;
        connectionType = CONNECTION_TYPE.FLAT;
        dependentFaceOperations = new ArrayList<>();
        dependentPartOperations = new ArrayList<>();
    }

    public PartOperation(Thing2D subject, CONNECTION_TYPE type) {
        this.part = null;
        this.connectionType = type;
        dependentFaceOperations = new ArrayList<>();
        dependentPartOperations = new ArrayList<>();
        // Runs last so the subject is stored and its attachment's parent cleared; a null subject
        // throws NullPointerException here.
        initSubject(subject);
    }

    public PartOperation(Part part, Thing2D subject, CONNECTION_TYPE type) {
        this.part = part;
        this.connectionType = type;
        dependentFaceOperations = new ArrayList<>();
        dependentPartOperations = new ArrayList<>();
        initSubject(subject);
    }

    public PartOperation(PartOperation partOperation) {
        this.part = partOperation.getPart();
        this.subject = partOperation.getSubject();
        this.connectionType = partOperation.getConnectionType();
        // The lists are taken by reference, so this operation and the source share the same
        // dependent lists and see each other's changes.
        this.dependentFaceOperations = partOperation.getDependentFaceOperations();
        this.dependentPartOperations = partOperation.getDependentPartOperations();
    }

//----------------------------YAML import----------------------------//    
    @SuppressWarnings("unchecked")
    private void importSubjectYAML(Map<String, Object> attributeMap) {
        // Does nothing unless "Subject" maps to a nested map; otherwise the subject stays as the
        // constructor left it.
        if ((attributeMap.containsKey("Subject")) && (attributeMap.get("Subject") instanceof Map)) {
            Map<String, Object> subjectMap = (Map<String, Object>) attributeMap.get("Subject");
            Iterator<String> it = subjectMap.keySet().iterator();
            if (it.hasNext()) {
                // Only the first key is read, and which key comes first depends on the map's
                // iteration order; its value must itself be a map or the cast fails.
                String subjectName = it.next();
                subjectMap = (Map<String, Object>) subjectMap.get(subjectName);

                //handle items specific to any particular attachment
                importSubjectHelperYAML(subjectMap, subjectName);

                //handle items that are generic to all attachments
                importGenericYAML(subjectMap, subjectName);

                //now import the attachment
                importAttachmentYAML(subjectMap, subjectName);
            }
        }
    }

    private void initSubject(Thing2D subject) {
        this.subject = subject;
        Attachment2D attachment = subject.getAttach2D();
        if (attachment != null) {
            // Clearing the parent leaves the subject's attachment parentless, matching the
            // parentless attachment import further down.
            attachment.setParent(null);
        }
    }

    protected void importYAMLHelper(Map<String, Object> attributeMap) {
        // Subject before connection type; the connection type is overwritten only when the map
        // holds a non-null value, so otherwise the constructor's value stays.
        importSubjectYAML(attributeMap);
        importConnectionTypeYAML(attributeMap);
    }

    abstract protected void importSubjectHelperYAML(Map<String, Object> subjectMap, String subjectName);

    private void importGenericYAML(Map<String, Object> subjectMap, String subjectName) {
        if (subject == null) {
            Logger.getInstance().addEntry("minor", "Null subject when importing " + subjectName);
        } else {
            Thing2D.importHelperForIndividual(subject, subjectMap);
            try {
                // A formula that fails to parse does not abort the import; the exists setting is
                // set to null instead.
                subject.importExistsYAML(subjectMap);
            } catch (BadFormulaException ex) {
                subject.setExist(null);
            }
        }
    }

    protected void importAttachmentYAML(Map<String, Object> subjectMap, String subjectName) {
        if (subject == null) {
            Logger.getInstance().addEntry("minor", "Null subject when importing " + subjectName);
        } else {
            try {
                // the subject is imported without a parent
                Thing2DImportHelper.importAttachmentYAML(null, subject, subjectMap);
            } catch (BadFormulaException ex) {
                // The failure is only logged, and the import of the remaining data carries on.
                Logger.getInstance().addEntry("minor", "unable to attach " + subjectName + " to parent");
            }
        }
    }

    public void importConnectionTypeYAML(Map<String, Object> attributeMap) {
        if (attributeMap.containsKey("CONNECTION TYPE") && attributeMap.get("CONNECTION TYPE") != null) {
            // valueOf needs the exact constant name, such as "FLAT"; any other text throws
            // IllegalArgumentException, which is not caught here.
            connectionType = CONNECTION_TYPE.valueOf(attributeMap.get("CONNECTION TYPE").toString());
        }
    }

//----------------------------operation logic----------------------------//
    /**
     * Places the subject in the given target, restoring this operation's own
     * state from a clone afterwards.
     */
    public DesignCheckResults operate(Solid solid) {
        DesignCheckResults results = new DesignCheckResults();
        try {
            // The clone is taken before placement so that unClone can restore this operation
            // afterwards; if cloning fails, placement never runs and an empty result is returned.
            PartOperation oldPartOp = this.clone();
            results = placeSubjectInSolid(solid);
            unClone(oldPartOp);
        } catch (CloneNotSupportedException ex) {
            Logger.getInstance().addEntry("error", "Wow, something really went wrong. Can't clone an attachment2D!");
        }
        // Runs whether or not cloning succeeded, redrawing the solid's parent part only when one
        // is present.
        solid.getParentPart().ifPresent(part -> RedrawVisitor.performOn(part, true));
        return results;
    }

    public DesignCheckResults operate(FlatpatternThing2D flatpattern) {
        DesignCheckResults results = new DesignCheckResults();
        try {
            PartOperation oldPartOp = this.clone();
            // Unlike the solid version, the results are merged into a fresh holder and no redraw
            // follows.
            results.addResults(placeSubjectInFlatpattern(flatpattern));
            unClone(oldPartOp);
        } catch (CloneNotSupportedException ex) {
            Logger.getInstance().addEntry("silly", "Wow, something really went wrong. Can't clone an attachment2D!");
        }
        return results;
    }

    public boolean containsPoint(double[] pt) {
        // Uses the subject's own containment test; pt must hold at least an x value followed by a
        // y value.
        return getSubject().containsPt(pt[0], pt[1]);
    }

    public boolean containsPartCoord(double[] partCoord) {
        // Tests the point against the subject's attachment instead, which needs that attachment to
        // be non-null.
        return getSubject().getAttach2D().containsPt(partCoord[0], partCoord[1]);
    }

    public List<? extends PartOperation> getInterferingPartOperation(PartOperationsManager partOpsManager, CONNECTION_TYPE connectionType) {
        List<PartOperation> interferingPartOps = new ArrayList<>();

        List<PartOperation> partOperations = partOpsManager.getPartOperations(connectionType);
        // Walks from the last index down to 0, so the result is in reverse manager order; each
        // element is fetched again through get(idx, connectionType).
        int idx = partOperations.size();
        while (--idx >= 0) {
            PartOperation partOperation = partOpsManager.get(idx, connectionType);
            // Skips this operation itself by equals, then keeps only the operations whose subject
            // areas overlap this one's.
            if (!this.equals(partOperation) && this.hasInterferenceWith(partOperation)) {
                interferingPartOps.add(partOperation);
            }
        }
        return interferingPartOps;
    }

    public boolean hasInterferenceWith(PartOperation that) {
        // Both subjects become segments in face coordinates and then java.awt.geom.Area shapes; if
        // either area is null the result is false.
        List<PathSegmentAbsolute> thisSegments = PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords(this.getSubject());
        List<PathSegmentAbsolute> thatSegments = PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords(that.getSubject());
        Area thisArea = AreaFactory.makeArea(thisSegments);
        Area thatArea = AreaFactory.makeArea(thatSegments);

        if (thisArea != null && thatArea != null) {
            // intersect changes thisArea in place, so afterwards it holds only the shared region.
            thisArea.intersect(thatArea);

            // !thisArea.isEmpty() double-checks that there is an intersection, because there may be a line or point intersection otherwise
            // returns true as soon as any intersection is found
            if (!thisArea.isEmpty() && thisArea != null) {
                return true;
            }
        }
        // Reached for null areas and for contact without overlap. For example, squares spanning x
        // 0..1 and x 1..2 meet only on x=1, which gives no interference.
        return false;
    }

    public abstract PartOperation copy();

    public abstract DesignCheckResults placeSubjectInSolid(Solid solid);

    public abstract DesignCheckResults placeSubjectInFlatpattern(FlatpatternThing2D flatpattern);

    public abstract String getName();

    /**
     * Placement priority and cut effect are left to subclasses; no method in this class reads
     * them.
     */
    public abstract int getPlacementPriority();

    public abstract boolean hasCutEffect();

    //---------------------------support for cloning and unCloning--------------------------//
    public abstract PartOperation getNewInstance();

    @Override
    public PartOperation clone() throws CloneNotSupportedException {
        super.clone();
        // The copy comes from getNewInstance rather than from Object's field copy, so each
        // subclass decides the copy's starting state.
        PartOperation clone = getNewInstance();

        // The part is shared by reference, not cloned.
        if (this.part != null) {
            clone.setPart(this.part);
        }

        Thing2D t = this.getSubject();
        if (t != null) {
            if (t.getAttach2D() != null) {
                Thing2D oldThing2D = null;
                Attachment2D oldAttach2D = null;
                try {
                    // Subject and attachment are cloned separately, and the cloned attachment is
                    // then set on the cloned subject. A subject without an attachment, or a failed
                    // clone of either, leaves the copy's subject unset.
                    oldThing2D = t.clone();
                    oldAttach2D = t.getAttach2D().clone();
                } catch (CloneNotSupportedException ex) {
                    Logger.getInstance().addEntry("silly", "Wow, something really went wrong. Can't clone an Attachment2DPartOp!");
                }
                if (oldThing2D != null && oldAttach2D != null) {
                    clone.setSubject(oldThing2D);
                    clone.getSubject().setAttach2D(oldAttach2D);
                }
            }
        }
        if (this.connectionType != null) {
            clone.setConnectionType(connectionType);
        }
        // Dependent lists are copied into new ArrayLists holding the same elements; null or empty
        // lists are not copied, so the copy keeps whatever lists getNewInstance gave it.
        if (this.dependentFaceOperations != null && !this.dependentFaceOperations.isEmpty()) {
            clone.setDependentFaceOperations(new ArrayList<>(dependentFaceOperations));
        }
        if (this.dependentPartOperations != null && !this.dependentPartOperations.isEmpty()) {
            clone.setDependentPartOperations(new ArrayList<>(dependentPartOperations));
        }
        return clone;
    }

    @Override
    public void unClone(Object copy) {
        // The assertion runs only when assertions are enabled; otherwise a non-PartOperation fails
        // at the cast below with ClassCastException.
        assert copy instanceof PartOperation : "Trying to unclone a " + this.getName() + " from a non-" + this.getName();
        PartOperation partOperation = (PartOperation) copy;
        // Each field is restored only when the copy holds a non-null value, and for the lists a
        // non-empty one, so a null or empty value in the copy leaves this object's current value
        // in place.
        if (partOperation.getPart() != null) {
            this.setPart(partOperation.getPart());
        }
        Thing2D t = partOperation.getSubject();
        if (t != null) {
            // A Footprint's assembly is cleared before it becomes this operation's subject again.
            if (t instanceof Footprint) {
                ((Footprint) t).clearAssembly();
            }
            this.setSubject(t);
        }
        if ((partOperation.getSubject() != null) && (partOperation.getSubject().getAttach2D() != null)) {
            this.getSubject().getAttach2D().unClone(partOperation.getSubject().getAttach2D());
        }
        if (partOperation.getConnectionType() != null) {
            this.setConnectionType(partOperation.getConnectionType());
        }
        if (partOperation.getDependentFaceOperations() != null && !partOperation.getDependentFaceOperations().isEmpty()) {
            // The copy's lists are adopted by reference, not copied.
            this.setDependentFaceOperations(partOperation.getDependentFaceOperations());
        }
        if (partOperation.getDependentPartOperations() != null && !partOperation.getDependentPartOperations().isEmpty()) {
            this.setDependentPartOperations(partOperation.getDependentPartOperations());
        }
    }

    /**
     * Compares two PartOperation objects for equality within a tolerance.
     *
     * Both must be of the same class with the same connection type, and their
     * subjects must have equal path segments in absolute coordinates of the
     * Part.
     *
     * @param obj the PartOperation to compare with
     * @param tolerance the distance within which objects are considered equal.
     * @return true if both operations are approximately equal
     */
    public boolean approxEquals(PartOperation obj, double tolerance) {
        // The getClass() check means a subclass instance never matches an instance of its parent
        // class, even when the geometry is identical.
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }

        final PartOperation other = obj;
        // Connection types are enum constants, so == compares them exactly.
        if (this.connectionType != other.connectionType) {
            return false;
        }

        // A missing subject on either side counts as unequal, even when both are missing.
        if (this.subject == null || other.subject == null) {
            return false;
        }

        return equalSubjectsBySegment(other.subject, tolerance);
    }

    private boolean equalSubjectsBySegment(Thing2D other, double tolerance) {
        // Both subjects are converted using this operation's connection type; the other
        // operation's type matters only through the equality check above.
        List<PathSegmentAbsolute> segments1 = PathSegmentAbsoluteInterrogator.makeSegmentsInPartCoords(subject, connectionType);
        List<PathSegmentAbsolute> segments2 = PathSegmentAbsoluteInterrogator.makeSegmentsInPartCoords(other, connectionType);
        return PathSegmentAbsoluteInterrogator.equalSegments(segments1, segments2, tolerance);
    }

    public static PartOperation createPartOpByClassName(String partOpClassName) {
        // Names match ignoring case, so "bendlinepartop" also yields a BendLinePartOp; a null name
        // throws NullPointerException.
        if (partOpClassName.equalsIgnoreCase("Attachment2DPartOp")) {
            return new Attachment2DPartOp();
        }
        if (partOpClassName.equalsIgnoreCase("BendLinePartOp")) {
            return new BendLinePartOp();
        }
        // any other name falls back to a bend relief
        return new BendReliefPartOp();
    }

    public static List<PartOperation> makePartOpsThing2Ds(List<? extends Thing2D> thing2ds) {
        List<PartOperation> partOperations = new ArrayList<>();
        // Each input is cloned together with its attachment; inputs for which no clone is produced
        // are skipped, so the result can be shorter than the input.
        for (Iterator<? extends Thing2D> iter = thing2ds.iterator(); iter.hasNext();) {

            UnCloneable addedUI = iter.next();
            Thing2D thing2DToPlace = (Thing2D) addedUI;

            Thing2DInterrogator.getCloneWithAttach2D(thing2DToPlace)
                    .map(copy -> new Attachment2DPartOp(copy, CONNECTION_TYPE.FLAT))
                    .ifPresent(partOperations::add);

        }
        return partOperations;
    }

    public static List<PartOperation> makePartOpsThing2Ds(List<? extends Thing2D> thing2ds, Part part) {
        List<PartOperation> partOperations = new ArrayList<>();
        for (Thing2D flatpatternThing : thing2ds) {
            // Looks up the part's own Thing2D with the same root ID and class. The operation is
            // then built from a clone of the given flat-pattern thing, not from the one found.
            Thing2D thing2DToPlace = ThingExplorer.findThing2DWithRootID(
                    part,
                    flatpatternThing.getRootID(),
                    flatpatternThing.getClass(), false);

            if (thing2DToPlace != null) {
                // Removal happens even when no clone is produced below, so an input that is
                // skipped still loses its counterpart in the part.
                thing2DToPlace.removeFromParent();
            }

            Thing2DInterrogator.getCloneWithAttach2D(flatpatternThing)
                    .map(copy -> new Attachment2DPartOp(copy, CONNECTION_TYPE.FLAT))
                    .ifPresent(partOperations::add);
        }
        return partOperations;
    }
}
