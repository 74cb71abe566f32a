/*
 * Deferred request to open a face in the face editor: run hands the face, viewer parent, things to
 * highlight and edge type to the shared EditorFrameManager.
 */
package com.melrivel.viewer;

import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.Viewer2DParent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EditFaceRunnable implements Runnable {

    private final transient ThickFace face;
    private final transient Set<Thing2D> thingsToHighlight;
    private final transient Solid.EDGE_TYPE edgeType;
    private final transient Viewer2DParent viewer2DParent;

    /**
     * Copies the list into a set, so duplicates collapse; the edge type is BOTTOM and there is no
     * viewer parent.
     */
    public EditFaceRunnable(ThickFace face, List<Thing2D> thingsToHightLight) {
        this.face = face;
        this.thingsToHighlight = new HashSet<>(thingsToHightLight);
        this.edgeType = Solid.EDGE_TYPE.BOTTOM;
        this.viewer2DParent = null;
    }

    public EditFaceRunnable(ThickFace face, Viewer2DParent viewer2DParent, Set<Thing2D> thingsToHighlight) {
        this.face = face;
        // The set is kept as given; a null set leaves the editor's selection unchanged.
        this.thingsToHighlight = thingsToHighlight;
        this.edgeType = Solid.EDGE_TYPE.BOTTOM;
        this.viewer2DParent = viewer2DParent;
    }

    public EditFaceRunnable(ThickFace face, Viewer2DParent viewer2DParent, Set<Thing2D> thingsToHighlight, Solid.EDGE_TYPE edgeType) {
        this.face = face;
        this.thingsToHighlight = thingsToHighlight;
        this.edgeType = edgeType;
        this.viewer2DParent = viewer2DParent;
    }

    @Override
    public void run() {
        EditorFrameManager.getInstance().editFace(viewer2DParent, this.face, this.thingsToHighlight, this.edgeType);
    }
}
