/*
 * Keeps the list of segments for one Solid and moves them between coordinate frames by handing the
 * list and the solid to SolidPathSegmentManager_v1. The segments are changed in place, so anyone
 * holding the list sees each conversion.
 */
package com.melrivel.things.solids.segments.legacy;

import com.melrivel.designerAPI.HeirarchyInterrogator;
import com.melrivel.space.Transform3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;

import java.util.ArrayList;
import java.util.List;

public class SolidViewProfile_v1 {

    private final Solid profiledSolid;
    /**
     * Replaceable through setProfile, which keeps the caller's list rather than a copy.
     */
    private List<SolidPathSegment_v1> profile;

    public SolidViewProfile_v1(Solid profiledSolid) {
        this.profiledSolid = profiledSolid;
        this.profile = new ArrayList<>();
    }

    public List<SolidPathSegment_v1> getProfile() {
        return profile;
    }

    public void setProfile(List<SolidPathSegment_v1> profile) {
        this.profile = profile;
    }

    public void addToProfile(SolidPathSegment_v1 segment) {
        // contains uses equals, which the base segment class does not override, so only the same
        // instance counts as a duplicate.
        if (segment != null && !this.profile.contains(segment)) {
            this.profile.add(segment);
        }
    }

    public void putSegmentsRelativeTo(ThickFace face, Connectable.CONNECTION_TYPE connType) {
        // Descends from the solid when the face is its child according to HeirarchyInterrogator,
        // and ascends to the face otherwise.
        if (HeirarchyInterrogator.isChildOf(face, profiledSolid)) {
            SolidPathSegmentManager_v1.descendSegmentsFrom(this.profile, profiledSolid, face, connType);
        } else {
            SolidPathSegmentManager_v1.ascendSegmentsTo(this.profile, profiledSolid, face, connType);
        }
    }

    public void putSegmentsInRoot3DCoords(Connectable.CONNECTION_TYPE connType) {
        SolidPathSegmentManager_v1.putSegmentsInRoot3DCoords(this.profile, this.profiledSolid, connType);
    }

    public void putSegmentsInPartCoords(Connectable.CONNECTION_TYPE connType) {
        SolidPathSegmentManager_v1.putSegmentsInPartCoords(this.profile, this.profiledSolid, connType);
    }

    /**
     * Transforms every segment in place, in list order.
     */
    public void applyTransformToSegment(Transform3D t) {
        for (SolidPathSegment_v1 s : this.profile) {
            s.applyTransformToSegment(t);
        }
    }
}
