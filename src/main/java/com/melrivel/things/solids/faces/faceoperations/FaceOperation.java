/*
 * Cuts a ThickFace with a 2D subject shape and carries that subject through YAML import and
 * export. Each operation keeps its own subject, an after-operation copy cloned lazily from it, and
 * a parent PartOperation that subclasses build on demand. operateOn cuts the face through the
 * subject's attachment and keeps the largest resulting profile. When that profile sits away from
 * the origin, it moves the face's absolute connection translations and its flats around the
 * profile swap. The static helpers read a subject from a YAML map, and exportPD writes subjects
 * back under the operation's name.
 */
package com.melrivel.things.solids.faces.faceoperations;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.geom.twodimensional.AreaApproximation;
import com.melrivel.guice.Guicer;
import com.melrivel.io.yaml.exporters.IYamlMapCreator;
import com.melrivel.logger.Logger;
import com.melrivel.space.Translation3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.partoperations.PartOperation;
import com.melrivel.things.solids.cutnbend.ProfileFactory;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.importers.Thing2DImportHelper;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.PathObjectFactory;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.thing2d.utils.Thing2DGeometryModifier;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;

import java.awt.geom.Area;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Subclasses supply copy, getName, getNewInstance and makePartOperation; getName also keys the
 * exported map.
 */
public abstract class FaceOperation {
    /**
     * The Thing2D that this operation is being performed with.
     */
    private Thing2D subjectBeforeOp;

    /**
     * The subject after the operation. When absent, it is cloned from the
     * subject (with its attachment) on first access.
     */
    private Optional<Thing2D> subjectAfterOp;

    /**
     * After either Thing2D constructor, this returns the result of copyWithAttach2D, not the
     * object that was passed in.
     */
    public Thing2D getSubject() { return subjectBeforeOp; }
    public void setSubject(Thing2D subject) { this.subjectBeforeOp = subject; }

    /**
     * An empty clone result is cached too, so it is retried on every call; once present, the same
     * Thing2D is returned until a setter replaces it.
     */
    public Optional<Thing2D> getSubjectAfterOp() {
        if (!subjectAfterOp.isPresent()){
            subjectAfterOp = Thing2DInterrogator.getCloneWithAttach2D(subjectBeforeOp);
        }
        return subjectAfterOp;
    }
    /**
     * Optional.of throws NullPointerException on null; use the Optional overload with
     * Optional.empty() to force a fresh clone on the next get.
     */
    public void setSubjectAfterOp(Thing2D subjectAfterOp) { this.subjectAfterOp = Optional.of(subjectAfterOp); }
    public void setSubjectAfterOp(Optional<Thing2D> subjectAfterOp) { this.subjectAfterOp = subjectAfterOp; }

    protected PartOperation parentPartOperation;
    /**
     * Builds the parent on first request through makePartOperation; if that leaves the field null,
     * null is returned and the next call tries again.
     */
    public PartOperation getParentPartOperation() {
        if (!hasParentPartOperation()){
            makePartOperation();
        }
        return parentPartOperation;
    }
    public boolean hasParentPartOperation() {return parentPartOperation != null; }
    protected abstract void makePartOperation();
    public void setParentPartOperation(PartOperation parentPartOperation) {this.parentPartOperation = parentPartOperation; }

    //--------------------------------------//
    //-- Constructor(s)

    public FaceOperation() {
        // With no subject, setSubject must run before operateOn, which calls getAttach2D on it
        // directly.
        subjectBeforeOp = null;
        subjectAfterOp = Optional.empty();
        parentPartOperation = null;
    }

    public FaceOperation(Thing2D subject) {
        // Stores the result of copyWithAttach2D rather than the argument, then gives it the
        // argument's ID so both carry the same identity.
        this.subjectBeforeOp = subject.copyWithAttach2D();
        this.subjectBeforeOp.setID(subject.getID());
        this.subjectAfterOp = Optional.empty();
        this.parentPartOperation = null;
    }
    public FaceOperation(Thing2D subject, PartOperation parentPartOperation) {
        this.subjectBeforeOp = subject.copyWithAttach2D();
        this.subjectBeforeOp.setID(subject.getID());
        this.subjectAfterOp = Optional.empty();
        this.parentPartOperation = parentPartOperation;
    }

    public FaceOperation(FaceOperation faceOperation) {
        // Shares the subject reference of the given operation rather than copying it.
        this.subjectBeforeOp = faceOperation.getSubject();
        this.subjectAfterOp = faceOperation.subjectAfterOp;
        // Calling the getter rather than reading the field makes the source build its parent
        // PartOperation through makePartOperation if it has none yet.
        this.parentPartOperation = faceOperation.getParentPartOperation();
    }

    protected static Optional<Thing2D> importSubjectHelperYAML(Map<String, Object> attributeMap, Parser parser) {
        if (!attributeMap.isEmpty()) {
            // in newer versions of the file format, "Subject" is an explicit section and contains the same data as
            // the faceopId: in older files. In this case, we want to process what's in "Subject".
            // in older files, the faceopId, and subject attributes are all in the single attribute map.
            Map<String , Object> subjectMap;
            if (attributeMap.containsKey("Subject")){
                subjectMap = (Map<String, Object>)attributeMap.get("Subject");
            } else {
                subjectMap = attributeMap;
            }

            // The subject name is the key of the map's first entry, whose value holds the
            // attachment data; an empty subject map throws NoSuchElementException here.
            String subjectName = subjectMap.entrySet().iterator().next().getKey();
            Thing2D subjectThing = PathObjectFactory.importSubYAML(subjectMap, parser);
            // A failed import is logged and yields Optional.empty().
            if (subjectThing == null) {
                Logger.getInstance().addEntry("minor", "Null path object when importing " + subjectName);
            } else {
                // The attachment is imported with a null parent; a BadFormulaException is only
                // logged, and the subject is still returned.
                try { Thing2DImportHelper.importAttachmentYAML(null, subjectThing, (Map<String, Object>)subjectMap.get(subjectName)); }
                catch (BadFormulaException ex) { Logger.getInstance().addEntry("minor", "unable to attach " + subjectName + " to parent"); }

            }
            return Optional.ofNullable(subjectThing);
        }
        return Optional.empty();
    }

    protected static Optional<Thing2D> importSubjectAfterOpHelperYAML(Map<String, Object> attributeMap, Parser parser) {
        // Unlike the subject helper there is no fallback to the whole map: without a
        // "SubjectAfterOp" key the result is empty.
        if (!attributeMap.isEmpty() && attributeMap.containsKey("SubjectAfterOp")) {
            Map<String , Object> subjectMap = (Map<String, Object>)attributeMap.get("SubjectAfterOp");
            String subjectName = subjectMap.entrySet().iterator().next().getKey();
            Thing2D subjectThing = PathObjectFactory.importSubYAML(subjectMap, parser);
            if (subjectThing == null) {
                Logger.getInstance().addEntry("minor", "Null path object when importing " + subjectName);
            } else {
                try { Thing2DImportHelper.importAttachmentYAML(null, subjectThing, (Map<String, Object>)subjectMap.get(subjectName)); }
                catch (BadFormulaException ex) { Logger.getInstance().addEntry("minor", "unable to attach " + subjectName + " to parent"); }
            }
            return Optional.ofNullable(subjectThing);
        }
        return Optional.empty();
    }

    public abstract FaceOperation copy();
    public abstract String getName();
    public abstract FaceOperation getNewInstance();

    public Map<String, Map<String, Object>> exportPD(ThickFace f) {
        Map<String, Map<String, Object>> main = new LinkedHashMap<>();
        Map<String, Object> subjectMap = new LinkedHashMap<>();
        subjectMap.put("Subject", Guicer.make(IYamlMapCreator.class).createYamlMap(getSubject()));
        // Reads the field rather than getSubjectAfterOp, so exporting never triggers the lazy
        // clone and an after-op subject is written only if it was set or already cloned.
        if (subjectAfterOp.isPresent()){
            subjectMap.put("SubjectAfterOp", Guicer.make(IYamlMapCreator.class).createYamlMap(subjectAfterOp.get()));
        }
        // The result has one entry keyed by getName(), whose map holds Subject and then, when
        // present, SubjectAfterOp, in that order.
        main.put(getName(), subjectMap);

        return main;
    }

    //---------------------------------------------------------//
    //-- Doer methods

    /**
     * Cuts the given face with this operation's subject, replaces the face's
     * profile with the largest resulting profile and, if that profile has moved
     * from the origin, relocates the face's connection and flats accordingly.
     *
     * @param f the ThickFace that this Operation should be performed on.
     */
    public void operateOn(ThickFace f) {
        // Nothing happens unless the subject has an attachment whose child is a PathObject.
        Attachment2D attachment = subjectBeforeOp.getAttach2D();

        //TODO: look into eliminating the path object test here
        // Should not be working with raster subjects - only path objects.
        if (null != attachment) {
            if(attachment.getChild() instanceof PathObject) {
                // FLAT when there is no parent PartOperation; the field is read directly, so this
                // never builds one.
                Connectable.CONNECTION_TYPE connectionType = getConnectionType();

                f.recordSeamInfo();

                attachment.getChild().getTransformationComponent().forceUpdate();

                List<CompositePath> profilesAfterCut = ProfileFactory.makeFaceProfilesFromCut(f, attachment, connectionType);

                // If the cut yields no profiles the face is left unchanged.
                if (!profilesAfterCut.isEmpty()) {
                    CompositePath profileAfterCut = getLargestProfileAfterCut(profilesAfterCut);

                    // Computed once so the pre and post steps either both run or are both skipped,
                    // bracketing the profile update: flats are pulled to view before it and pushed
                    // back to root after it.
                    boolean updateFlatsAfterCut = flatsNeedUpdateAfterCut(profileAfterCut);
                    if(updateFlatsAfterCut) {
                        preUpdateFaceProfileAfterCut(f, profileAfterCut, connectionType);
                    }

                    updateFaceProfileAfterCut(f, profileAfterCut);

                    if(updateFlatsAfterCut) {
                        postUpdateFaceProfileAfterCut(f);
                    }
                }
            }
        }
    }

    /**
     * Only AbsolutePlace parent connections are adjusted, and among their transforms only
     * Translation3D entries, each pulled through the new profile's attachment in list order.
     */
    public static void preUpdateFaceProfileAfterCut(ThickFace f, CompositePath profileAfterCut, Connectable.CONNECTION_TYPE connectionType) {

        // Relocate the Connectable relative to the new Drilled Profile's location
        if(f.getParentConnection() instanceof AbsolutePlace) {
            f.getParentConnection().getTransform3Ds(connectionType).stream().
                    filter(Translation3D.class::isInstance).forEachOrdered(transform ->
                    transform.pullAttachment2DThrough(profileAfterCut.getAttach2D()));
        }

        // Relocate the Flats relative to the new Drilled Profile's location
        Thing2DExplorer.streamNonTransientChildren(f.getFlats())
                .forEach(Thing2DGeometryModifier::pullPresentationToView);
    }

    public static void postUpdateFaceProfileAfterCut(ThickFace f) {
        Thing2DExplorer.streamNonTransientChildren(f.getFlats())
                .forEach(Thing2DGeometryModifier::pushPresentationToRoot);
    }

    /**
     * True when the profile's attachment location is outside the 1e-10 tolerance of (0, 0): a
     * location of (2.5, 0) returns true, while (0, 0) returns false and skips both flat steps.
     */
    public static boolean flatsNeedUpdateAfterCut(CompositePath profileAfterCut) {
        return !VecMath.equal2D(new double[]{0, 0}, profileAfterCut.getAttach2D().getDLocation(), 1e-10);
    }

    public static void updateFaceProfileAfterCut(ThickFace f, CompositePath profileAfterCut) {
        // Segment type and parent face are set on the path before the profile component receives
        // it.
        profileAfterCut.setSegmentsTypeTo(PathSegmentAbsolute.SEG_TYPE.PROFILE);

        profileAfterCut.setParentFace(f);

        f.getProfileComponent().updateAdjustedProfile(profileAfterCut);
    }

    /**
     * Rotates the list so that the profile with the largest area comes first, and returns it.
     */
    public static CompositePath getLargestProfileAfterCut(List<CompositePath> profilesAfterCut) {
        // Each area comes from AreaApproximation on an AWT Area built from the path; strict
        // greater-than keeps the first of equal areas, and if every area is NaN maxIndex stays -1
        // and the first element is returned unrotated.
        double maxArea = Double.NEGATIVE_INFINITY;
        int maxIndex = -1;
        int index = 0;
        for (CompositePath cp : profilesAfterCut) {
            Area area = new Area(cp.getGeneralPath());
            double areaApprox = AreaApproximation.approxArea(area, 0.0);
            if (areaApprox > maxArea) {
                maxArea = new Double(areaApprox);
                maxIndex = index;
            }
            index++;
        }
        // Moves the first maxIndex elements to the end one at a time: with [A, B, C, D] and C
        // largest (maxIndex 2), the loop runs twice giving [C, D, A, B]. The caller's list is
        // changed in place, so it must be modifiable, and an empty list throws at get(0).
        while(--maxIndex >= 0) {
            profilesAfterCut.add(profilesAfterCut.remove(0));
        }

        return profilesAfterCut.get(0);
    }

    private Connectable.CONNECTION_TYPE getConnectionType() {
        return parentPartOperation == null ? Connectable.CONNECTION_TYPE.FLAT : parentPartOperation.getConnectionType();
    }
}
