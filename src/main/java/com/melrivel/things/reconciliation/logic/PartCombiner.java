/*
 * Copies reconciliation data between the faces of two assemblies, matched by ID. canCombine checks
 * that both assemblies hold the same face IDs. combine walks each face of fromAssembly and finds
 * the toAssembly face with the same ID. It then overwrites the from face's bend tooling and
 * parameters, profile segments, 2D attachments and seam locations with values taken from the to
 * face. The from faces are the ones changed.
 */
package com.melrivel.things.reconciliation.logic;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.exceptions.NotFullyDefinedException;
import com.melrivel.space.Value;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PartCombiner {

    private final Assembly fromAssembly;
    private final Assembly toAssembly;

    public PartCombiner(Assembly fromAssembly, Assembly toAssembly) {
        this.fromAssembly = fromAssembly;
        this.toAssembly = toAssembly;
    }

    /**
     * The faces are compared only as sets of IDs: containsAll in both directions ignores order and
     * duplicate counts, so from IDs [A, B, B] and to IDs [A, B] still combine. Two assemblies with
     * no faces also pass.
     */
    public boolean canCombine() {
        List<String> fromFaces = ThingExplorer.getFaces(fromAssembly).stream().map(Thing::getID).collect(Collectors.toList());
        List<String> toFaces = ThingExplorer.getFaces(toAssembly).stream().map(Thing::getID).collect(Collectors.toList());

        boolean fromContainsTo = fromFaces.containsAll(toFaces);
        boolean toContainsFrom = toFaces.containsAll(fromFaces);

        return fromContainsTo && toContainsFrom;
    }

    public void combine() {
        List<ThickFace> fromFaces = ThingExplorer.getFaces(fromAssembly);
        List<ThickFace> toFaces = ThingExplorer.getFaces(toAssembly);

        // A fresh stream of toFaces is opened for each from face because a Java stream can be
        // consumed only once. From faces with no same-ID to face are left unchanged.
        fromFaces.stream().forEach(fromFace -> tryToCombine(fromFace, toFaces.stream()));
    }

    private void tryToCombine(ThickFace fromFace, Stream<ThickFace> toFacesStream) {
        Optional<ThickFace> correspondingToFace = toFacesStream
                .filter(toFace -> equalIDs(toFace, fromFace))
                .findFirst();
        correspondingToFace.ifPresent(toFace -> this.transfer(fromFace, toFace));
    }

    private boolean equalIDs(ThickFace toFace, ThickFace fromFace) {
        return toFace.getID().equals(fromFace.getID());
    }

    /**
     * Implements the rules for combining.
     * Data is copied from toFace into fromFace.
     *
     * @param fromFace the face that receives the data
     * @param toFace the face the data is taken from
     */
    private void transfer(ThickFace fromFace, ThickFace toFace) {
        // Bend data is copied only when both faces are bends; profiles, attachments and seam
        // locations are handled for every matched pair.
        if (fromFace instanceof PathBend && toFace instanceof PathBend) {
            transferBendInfo(fromFace, toFace);
        }
        transferProfiles(fromFace, toFace);
        transferAttachments(fromFace.getFlats(), toFace.getFlats());
        transferConnectionInfo(fromFace, toFace);
    }

    private void transferConnectionInfo(ThickFace fromFace, ThickFace toFace) {
        if (!parentConnectionsAreSeam(fromFace, toFace)) {
            // only seam connections carry locations to copy
            return;
        }

        transferSeamInfo(toFace, fromFace);

    }

    private void transferSeamInfo(ThickFace toFace, ThickFace fromFace) {
        Seam toSeam = (Seam) toFace.getParentConnection();
        Seam froomseamConnection = (Seam) fromFace.getParentConnection();
        transferChildAndParentLoc(toSeam, froomseamConnection);
    }

    /**
     * Each location is written by taking the from seam's base Value, setting it from the to seam's
     * double location, and handing it back through the matching setter.
     */
    private void transferChildAndParentLoc(Seam toSeam, Seam froomseamConnection) {
        double toParentLoc = toSeam.getParentSideLoc();
        Value v = froomseamConnection.getBaseParentSideLoc();
        v.setValStr(toParentLoc);
        froomseamConnection.setBaseParentSideLoc(v);

        double toChildLoc = toSeam.getChildSideLoc();
        v = froomseamConnection.getBaseChildSideLoc();
        v.setValStr(toChildLoc);
        froomseamConnection.setBaseChildSideLoc(v);
    }

    private static boolean parentConnectionsAreSeam(ThickFace fromFace, ThickFace toFace) {
        return (fromFace.getParentConnection() instanceof Seam && toFace.getParentConnection() instanceof Seam);
    }

    private void transferBendInfo(ThickFace fromFace, ThickFace toFace) {
        PathBend fromBend = (PathBend) fromFace;
        PathBend toBend = (PathBend) toFace;

        setToolingInfo(fromBend, toBend);
        setBendParameters(fromBend, toBend);
    }

    private void setBendParameters(PathBend fromBend, PathBend toBend) {
        // The inner radius is set before the k-factor is read, so if getKFactor throws, the bend
        // keeps the new radius with its old k-factor.
        fromBend.setIRad(toBend.getIRad());
        try {
            fromBend.setKFactor(toBend.getKFactor());
        } catch (NotFullyDefinedException e) {
            // k-factor not defined: keep the existing one
        }
    }

    private void setToolingInfo(PathBend fromBend, PathBend toBend) {
        fromBend.setUpperToolName(toBend.getUpperToolName());
        fromBend.setLowerToolName(toBend.getLowerToolName());
        fromBend.setUrethane(toBend.isUrethane());
    }

    // Rebuilds the profile from copies of the matching segments of toFace,
    // keeping the segment IDs of fromFace.
    private void transferProfiles(ThickFace fromFace, ThickFace toFace) {
        CompositePath fromProfile = fromFace.getProfileComponent().getBaseProfile();
        CompositePath toProfile = toFace.getProfileComponent().getBaseProfile();

        // The new path is built from fromProfile and then emptied, so its segments come only from
        // the loop below. With 3 from segments and 2 to segments, it ends with copies of the 2 to
        // segments carrying the IDs of the first 2 from segments.
        CompositePath newProfile = new CompositePath(fromProfile);
        newProfile.clearSegments();

        List<PathSegment> fromSegs = fromProfile.getBaseSegments();
        List<PathSegment> toSegs = toProfile.getBaseSegments();

        // Only segments present in both faces are copied; segments beyond the shorter list are
        // dropped.
        for (int i = 0; i < Math.min(fromSegs.size(), toSegs.size()); i++) {
            PathSegment currentFromSeg = fromSegs.get(i);
            PathSegment toSeg = toSegs.get(i);
            PathSegment copyTo = toSeg.copy();
            // Each copy takes the ID of the from segment at the same index, so the from face's
            // segment IDs survive while the rest of the segment comes from toFace.
            copyTo.setSegID(currentFromSeg.getSegID());
            newProfile.addSegment(copyTo);
        }

        // The rebuilt path replaces the old base profile instead of editing it.
        fromFace.getProfileComponent().setBaseProfile(newProfile);
    }

    private void transferAttachments(FaceFlats fromFlats, FaceFlats toFlats) {
        // Each 2D thing in fromFlats takes the attachment of the first 2D thing in toFlats with
        // the same ID; unmatched things keep their attachment. toFlats is streamed anew for each
        // from thing.
        fromFlats.streamAllIn2D()
                .forEach(fromThing ->
                        toFlats.streamAllIn2D()
                                .filter(toThing -> toThing.getID().equals(fromThing.getID()))
                                .findFirst()
                                .ifPresent(newThing -> tramsferAttachment(fromThing, newThing)));
    }

    private void tramsferAttachment(Thing2D fromThing, Thing2D newThing) {
        Attachment2D newAttachment = newThing.getAttach2D();
        fromThing.setAttach2D(newAttachment);
    }
}
