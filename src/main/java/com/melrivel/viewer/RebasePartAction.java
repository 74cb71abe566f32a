/*
 * Makes a chosen face the new base of its part. Transforms are collected between the part and that
 * face, and the part's absolute placement and its 2D part operations are pushed through them. Seam
 * connections along the path are then reversed, and the part's first child connection is copied
 * onto the new face before the old one is detached. The assembly is then prepared again for
 * rendering and, when a renderer with a GL instance exists, set on it and redrawn. Any
 * ObjectNotFoundException stops the remaining steps and is only logged.
 */
package com.melrivel.viewer;

import com.melrivel.designerAPI.Thing3DExplorer;
import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DHelpers;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.attachments.SeamCollector;
import com.melrivel.things.attachments.transforms.TransformCollector;
import com.melrivel.things.partoperations.PartOperation;
import com.melrivel.things.partoperations.PartOperationsManager;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class RebasePartAction {
    final private ThickFace newBaseFace;
    final private Renderer3D renderer;

    public RebasePartAction(ThickFace face, Renderer3D renderer) {
        newBaseFace = face;
        this.renderer = renderer;
    }

    public void performRebase() {
        if (newBaseFace == null) {
            return;
        }
        try {
            Optional<Part> partOp = newBaseFace.getParentPart();
            Optional<Assembly> assemblyOp = newBaseFace.getParentAssembly();
            // A face with no parent part or assembly is left untouched, before any version id
            // changes.
            if (!partOp.isPresent() || !assemblyOp.isPresent()) {
                return;
            }
            Part part = partOp.get();
            Assembly assembly = assemblyOp.get();
            // Both version ids change before any geometry does, so they stay changed even if a
            // later step throws.
            assembly.makeNewVersionID();
            part.makeNewVersionID();

            // Flat transforms are always collected; bent ones only when the part is placed
            // absolutely, because only that branch uses them.
            List<Transform3D> flatTransforms = TransformCollector.getTransformsBetween(part, newBaseFace, Connectable.CONNECTION_TYPE.FLAT);
            if (part.getParentConnection() instanceof AbsolutePlace) {
                List<Transform3D> bentTransforms = TransformCollector.getTransformsBetween(part, newBaseFace, Connectable.CONNECTION_TYPE.BENT);
                AbsolutePlace ap = (AbsolutePlace) part.getParentConnection();
                ap.addTransforms(bentTransforms, assembly.getParser());
                PartOperationsManager partOpsManager = part.getPartOperationsManager();
                if (!partOpsManager.isEmpty()) {
                    List<Transform3D> transformsToApply = new ArrayList<>();
                    // Each group of operations takes its transform list from its connection type.
                    // A type that is neither BENT nor FLAT keeps the list chosen for the previous
                    // entry, or the empty list if it comes first.
                    for (Map.Entry<Connectable.CONNECTION_TYPE, List<PartOperation>> entry : part.getPartOperationsManager().getPartOperations().entrySet()) {
                        if (entry.getKey() == Connectable.CONNECTION_TYPE.BENT) {
                            transformsToApply = bentTransforms;
                        } else if (entry.getKey() == Connectable.CONNECTION_TYPE.FLAT) {
                            transformsToApply = flatTransforms;
                        }
                        for (PartOperation partOperation : entry.getValue()) {
                            Attachment2D attachment = partOperation.getSubject().getAttach2D();
                            Transform3DHelpers.pushAttachment2DThroughTransforms(attachment, transformsToApply);
                        }
                    }
                }
            }
            rebaseSeamConnections(newBaseFace);

            // Only the first child connection moves. It is copied onto the part at the new face,
            // then removed from its child, if there is one, and from the part.
            Connectable connection = part.getFirstChildConnection();
            if (connection != null) {
                connection.copyTo(part, newBaseFace);
                if (connection.getChild() != null) {
                    connection.getChild().removeConnection(connection);
                }
                part.removeConnection(connection);
            }
            // The assembly is read again from the part instead of reusing the earlier one, and
            // rendering is prepared only if the part still has one.
            assembly = part.getParentAssembly().orElse(null);
            if (assembly != null) {
                // Without a renderer, a GLDrawOptions made through Guice supplies the draw state
                // for the first-render pass.
                GLDrawOptions glDrawOptions = renderer == null ? Guicer.make(GLDrawOptions.class) : renderer.getGLDrawOptions();
                GLDrawOptions.GL_DRAW_STATE drawState = glDrawOptions.getGLDrawState();
                BeforeRenderingFirstTimeVisitor.performOn(assembly, true, drawState);
                // Redrawing needs a live GL instance. Invalidating and clearing the list of solids
                // not to draw come before redisplay, so the new frame shows the rebuilt assembly.
                if (renderer != null && renderer.hasGLInstance()) {
                    renderer.setThingToRender(assembly);
                    renderer.invalidate();
                    renderer.getGLDrawOptions().clearSolidsToNotDraw();
                    renderer.redisplay();
                }
            }
        } catch (ObjectNotFoundException ex) {
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
    }

    /**
     * When a part gets rebased, the parent side number for child seams must
     * change.
     */
    private static void rebaseSeamConnections(ThickFace newBaseFace) throws ObjectNotFoundException {
        Optional<Part> part = newBaseFace.getParentPart();
        if (part.isPresent()) {
            List<Seam> seams = SeamCollector.getSeamsBetween(newBaseFace, part.get());
            // The loop walks the seams in reverse of the collector's order. It starts from side 0
            // and feeds the side each reversal returns into the next seam.
            Collections.reverse(seams);
            int newParentSide = 0;
            for (Seam seam : seams) {
                // The old side is read before reverseConnection changes it, because the child
                // seams are renumbered relative to it.
                int oldParentSide = seam.getBaseParentSide().getInt();
                newParentSide = seam.reverseConnection(newParentSide);
                recalcParentSideForChildSeams(seam.getChild(), oldParentSide);
            }
        }
    }

    // Renumbers the face's child seam sides relative to its former parent side.
    private static void recalcParentSideForChildSeams(Thing3D t, int parentSide) {
        // Only ThickFace children are renumbered; any other thing is left as it is.
        if (t instanceof ThickFace) {
            ThickFace thickFace = (ThickFace) t;
            int baseSegmentCount = thickFace.getProfileComponent().getAdjustedProfile().getNumberOfExistingBaseSegments();
            Thing3DExplorer.getChildSeams(thickFace).forEach(seam -> {
                // Each side is shifted so the old parent side becomes 0, wrapping at the segment
                // count. For example, with a count of 4 and a parent side of 3, side 1 gives
                // (4-(3-1))%4=2 and side 3 gives 0. With a parent side of 1, side 3 gives
                // (4+2)%4=2.
                int newParentSide = (baseSegmentCount - (parentSide - seam.getParentSide().intValue())) % baseSegmentCount;
                seam.getBaseParentSide().setValStr(newParentSide);
            });
        }
    }
}
