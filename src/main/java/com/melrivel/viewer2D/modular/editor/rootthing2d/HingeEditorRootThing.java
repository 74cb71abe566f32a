/*
 * Editor root for a hinge Thing2D that decides how dropped attachments are placed onto it.
 * placeAttachment2D rejects any child that is not a sub-assembly Footprint with an attachment
 * point, or that is a Hinge; for those it shows an error, detaches the child and switches to move
 * mode. For an accepted child, it finds the ThickFace owning the footprint's attachment point. It
 * adds one screw to that face's flats for each Circle in the hinge, attaches the child to the
 * hinge root, and then runs the interactive placement design check. The creation visibility list
 * is applied only when that check reports nothing.
 */
package com.melrivel.viewer2D.modular.editor.rootthing2d;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.designerAPI.FileReader;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.axis.Axis3D;
import com.melrivel.things.attachments.relativeplace.InFacePt;
import com.melrivel.things.solids.Hinge;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.attachments.Axis3DAttachment;
import com.melrivel.things.thing2d.fasteners.Screw;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer2D.modular.editor.modes.movemode.MoveSketchMode;

import java.util.Optional;

public class HingeEditorRootThing extends EditorRootThing {

    public HingeEditorRootThing(Thing2D root) {
        super(root);
    }

    @Override
    public Thing2D getThingToDraw() {
        return (Thing2D) thingToDraw;
    }

    @Override
    public Thing2D getThing2DToDraw() {
        return (Thing2D) thingToDraw;
    }

    @Override
    public DesignCheckResults placeAttachment2D(Editor editor, Attachment2D attachment2D) {
        // The results stay empty on rejection and when no attachment point is found, so those
        // paths report no design issues.
        DesignCheckResults results = new DesignCheckResults();

        if (invalidAttachmentForHinge(attachment2D)) {
            removeAttachment(editor, attachment2D);
            return results;
        }

        Thing2D root = getThingToDraw();
        // This cast holds because invalidAttachmentForHinge already required the child to be a
        // Footprint.
        Footprint footprintSubAssembly = (Footprint) attachment2D.getChild();

        Optional<InFacePt> inFacePt = footprintSubAssembly.findAttachmentPoint();
        if (!inFacePt.isPresent()) {
            Logger.getInstance().addEntry("error", "Failed to find attachment point for subAssembly: " + footprintSubAssembly.getName());
            return results;
        }

        // Screws and the attachment are added before the design check, so the check sees the
        // finished placement.
        actuallyAddAttachments(attachment2D, root, inFacePt);

        results = Thing2DDesignChecker.doInteractiveEditorPlacementCheckOnOneThing2D(editor, footprintSubAssembly, false);
        if (results.isEmpty()) {
            footprintSubAssembly.setVisibilityToList(editor.getDrawOptions().creationVisibilityList);
        }

        return results;
    }

    private void actuallyAddAttachments(Attachment2D attachment2D, Thing2D root, Optional<InFacePt> inFacePt) {
        // The in-face point's parent must be a ThickFace; otherwise this cast throws.
        ThickFace attachingFace = (ThickFace) inFacePt.get().getParent();
        attachScrewsByAxis3D(root, attachingFace);
        // The attachment is added to the root only after all screws have been attempted.
        Thing2DModifier.addAttach2D(root, attachment2D);
    }

    private void attachScrewsByAxis3D(Thing2D root, ThickFace attachingFace) {
        // Each existing Circle in the hinge yields one screw on the first of its concentric axes.
        // For example, a hinge with three circles gets three screws on the attaching face's flats.
        root.streamExistingByClassIn2D(Circle.class)
                .forEach(circle -> {
                    // Each circle must have at least one concentric axis; otherwise get() throws
                    // and stops the whole loop.
                    Axis3D axis3D = circle.getConcentricAxes().findFirst().get();
                    try {
                        createAndAttachScrew(attachingFace, axis3D);
                    } catch (BadFormulaException e) {
                        Logger.getInstance().addEntry("error", "failed to create axis3DAttachment on screw for " + attachingFace.getName());
                        e.printStackTrace();
                    }
                });
    }

    private void removeAttachment(IEditor2D editor, Attachment2D attachment2D) {
        // When the attachment is null, no dialog is shown and nothing is detached; only the mode
        // switch below runs.
        if (null != attachment2D) {
            editor.showErrorDialog("You may only attach sub-assemblies to a hinge.", "Placement Error");
            attachment2D.removeChild();
        }
        // The cast requires the editor to actually be an Editor.
        editor.getSketchManager().setMode(new MoveSketchMode((Editor) editor));
    }

    private boolean invalidAttachmentForHinge(Attachment2D attachment2D) {
        // The null test comes first so the later getChild calls are never reached with a null
        // attachment.
        return null == attachment2D
                || !isSheetMetalSubAssembly(attachment2D)
                || attachment2D.getChild() instanceof Hinge;
    }

    private boolean isSheetMetalSubAssembly(Attachment2D attachment2D) {
        // Short-circuiting means findAttachmentPoint is only called after the child is known to be
        // a Footprint.
        return attachment2D.getChild().isSubassembly()
                && attachment2D.getChild() instanceof Footprint
                && ((Footprint) attachment2D.getChild()).findAttachmentPoint().isPresent();
    }

    private void createAndAttachScrew(ThickFace attachingFace, Axis3D axis3D) throws BadFormulaException {
        Axis3DAttachment screwAttachment = new Axis3DAttachment(axis3D, attachingFace.getParser());
        // a fixed utility screw is attached on every concentric axis
        Screw screw = FileReader.importScrewByPartNum("10-32 3/8in natural phillips panhead screw", attachingFace.getParser());
        screwAttachment.setChild(screw);
        // The screw attachment is linked both ways: its parent is set to the flats, and the flats
        // record the attachment.
        screwAttachment.setParent(attachingFace.getFlats());
        screwAttachment.setOnSameSide(false);
        attachingFace.getFlats().addAttachment(screwAttachment);
    }
}
