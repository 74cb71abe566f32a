/*
 * Turns the assembly that owns a chosen face into a new library part. run asks the user, through
 * the option pane, for a footprint template named after the assembly and face.
 * makeFootprintForSubAssembly then wraps a copy of that assembly in an auto-profile footprint,
 * which is converted, added to the parts library and announced. The copy loses its connections to
 * itself and any attach points left without a connection, and gains a point in its face of the
 * same name, on the side given by onBottom.
 */
package com.melrivel.viewer;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Face;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.relativeplace.AttachPt;
import com.melrivel.things.attachments.relativeplace.InFacePt;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.footprints.AutoProfileFootprint;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.visitors.Thing3DRetriever;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.utils.dialogs.optionpane.DefaultOptionPane;
import com.melrivel.utils.dialogs.optionpane.OptionPane;

import java.awt.Window;
import java.util.List;

import javax.swing.JOptionPane;

public class CreateSubAssemRunnable implements Runnable {

    private final Face face;
    /**
     * Chooses which side of the face the new in-face point sits on, and whether the suggested part
     * name ends in Bottom or Top.
     */
    private final boolean onBottom;

    private final Window parentWindow;
    /**
     * Shows both the template dialog and the confirmation message; a DefaultOptionPane unless
     * setOptionPane replaces it before run.
     */
    private OptionPane optionPane;

    public CreateSubAssemRunnable(
            final Face face,
            final boolean onBottom,
            final Window parentWindow
    ) {
        this.face = face;
        this.onBottom = onBottom;
        this.parentWindow = parentWindow;
        this.optionPane = new DefaultOptionPane();
    }

    public void setOptionPane(OptionPane optionPane) {
        this.optionPane = optionPane;
    }

    @Override
    public void run() {
        final Thing2D footTemplate = getFootTemplate();
        // A null template, from a cancelled dialog or a formula error, ends the run without
        // touching the library.
        if (null != footTemplate) {
            final Footprint footprint = makeFootprintForSubAssembly(footTemplate);
            footprint.conversionsAfterImport();
            PartsManager.Instance().addItem(footprint);
            this.optionPane.showMessageDialog(parentWindow, footprint.getName() + " has been added to your library. Edit a face and select the part to attach it to that face.", "Part Added", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    private Thing2D getFootTemplate() {
        Thing2D footTemplate = null;

        try {
            String assemName = this.face.getThing().getParentAssembly().map(assem -> assem.getName()).orElse("");
            // For an assembly named Frame and a face named Left on the bottom this gives "Frame by
            // Left - Bottom"; with no parent assembly the name starts with " by".
            String name = assemName + " by " + this.face.getName() + " - " + (this.onBottom ? "Bottom" : "Top");
            footTemplate = HelperDialogs.getNewFootprintDlg(this.optionPane, this.parentWindow, name);
        } catch (BadFormulaException ex) {
            // The error is logged and null is returned, which run treats the same as no template.
            Logger.getInstance().addEntry("minor", "can't get a new Assembly! " + ex);
        }

        return footTemplate;
    }

    public Footprint makeFootprintForSubAssembly(Thing2D footTemplate) {
        final AutoProfileFootprint footprint = new AutoProfileFootprint(footTemplate);
        // The parent assembly is copied rather than used directly; with no parent, a new empty
        // Assembly is used.
        final Assembly assembly = this.face.getThing().getParentAssembly().map(assem -> assem.copy()).orElse(new Assembly());

        //perform the formulas as normal numbers
        assembly.getParser().setTopLevel(true);

        //fix the connections
        List<Connectable> connections = assembly.getConnections();
        // Counts down from the end so that removing an entry does not shift entries still to be
        // visited; only connections whose child is this same assembly are removed.
        for (int i = connections.size(); --i >= 0;) {
            Connectable c = connections.get(i);
            if (c.getChild() != null) {
                if (c.getChild().equals(assembly)) {
                    assembly.removeConnection(c);
                }
            }
        }

        //fix any loose attachPts that are the connection points for the moved connections
        assembly.getAttachPts().stream().filter(ap -> ap.getConnection() == null).forEach(AttachPt::removeFromParent);

        //Fix the InFacePts.  Set them to point to the face we're intersecting with
        Thing3DRetriever.findThing3DByClassAndNameIn(assembly, ThickFace.class, this.face.getName())
                .ifPresent(f -> new InFacePt(
                        new ValuePoint3D(0d, 0d, 0d, f.getParser()),
                        f,
                        f.getName() + "Pt",
                        this.onBottom
                ));

        footprint.setAssembly(assembly);

        //make new versionIDs
        footprint.makeNewVersionID();
        assembly.makeNewVersionID();
        // Gives the footprint, the copied assembly and each of its 3D children fresh version IDs,
        // so none keeps the IDs of the source.
        assembly.get3DChildren().stream().forEach(thing -> thing.makeNewVersionID());

        return footprint;
    }
}
